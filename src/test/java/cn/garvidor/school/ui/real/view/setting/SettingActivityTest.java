/*
 * Robolectric tests for the settings screen and its about page, each started with a logged-in user
 * in the shared DataManager. The tests click rows, then advance the main looper, either fully or
 * by a fixed span, so that the dialogs, toasts and delayed finishes the screen posts have run.
 * Update checks read version info that cacheVersion stores in the cached home data. tearDown puts
 * the font size, home data and login back, because these live in DataManager across tests.
 */
package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.confirmButton;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garvidor.school.R;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.user.LoginActivity;

/**
 * 设置页：退出登录清掉登录并关闭；换字号存下并重启首页；服务端版本更新时提供下载，否则提示已是最新；
 * 账号安全要先登录。每一行、按钮和字号选项都有字，关于页写着应用名。
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        clearCrashHandler();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        // Resets the font size to FONT_SIZE_SMALL so the change made by the font test does not
        // leak into later tests.
        DataManager.getInstance().setFontSize("FONT_SIZE_SMALL");
        DataManager.getInstance().setHomeV2Bean(null);
        logout();
        clearCrashHandler();
    }

    @Test
    public void logoutClearsTheLoginAndCloses() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logoutButton = activity.findViewById(R.id.activity_setting_logout);
        // The logout button is visible while logged in; the guest test checks that it is INVISIBLE
        // without a login.
        assertEquals(View.VISIBLE, logoutButton.getVisibility());

        logoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataManager.getInstance().getUserInfo().isLogin());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, logoutButton.getVisibility());

        // The screen finishes on a delayed task after logging out; 2100 ms of looper time is
        // enough to run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFontSizeIsStoredAndHomeRestarts() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.activity_setting_set_font_size_sb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking an option stores the size at once, before anything is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.font_size_big_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FONT_SIZE_BIG", DataManager.getInstance().getFontSize());

        // Confirming the restart prompt and advancing 1600 ms of looper time leaves HomeActivity
        // started and the settings screen finishing.
        confirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** 首页数据里缓存的安卓版本信息 */
    private static void cacheVersion(int versionCode) {
        DataManager.getInstance().setHomeV2Bean(GsonUtil.getGson().fromJson("{\"versionInfo\":{\"android_info\":"
                + "{\"versionName\":\"2.6.0\",\"versionCode\":" + versionCode + ",\"pack_size\":\"33.1M\","
                + "\"content\":\"新增课表提醒\",\"download\":\"http://127.0.0.1:9/app.apk\",\"isForced\":false}}}",
                HomeV2Bean.class));
    }

    @Test
    public void newerServerVersionOffersTheDownload() {
        // 260101 is larger than 250722, the code the other test expects to be reported as already
        // latest, so an update dialog is expected here.
        cacheVersion(260101);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.activity_setting_update_version_sb).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name line joins versionName and pack_size from the cached JSON: 2.6.0 and 33.1M give
        // 2.6.0（33.1M）, with full-width brackets.
        assertEquals("2.6.0（33.1M）", ((TextView) dialog.findViewById(R.id.tv_update_name)).getText().toString());
        assertEquals("新增课表提醒", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        dialog.findViewById(R.id.tv_update_update).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the first request enqueued with the shadow DownloadManager, which records it
        // without downloading; its URI must equal the download field unchanged.
        assertEquals("http://127.0.0.1:9/app.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void sameVersionIsReportedAsLatest() {
        cacheVersion(250722);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.activity_setting_update_version_sb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // A toast and no dialog: getLatestDialog is null because no dialog was shown during this
        // test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountSafetyAsksGuestsToLogInFirst() {
        // Starts as a guest, even though setUp logged in.
        logout();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_setting_logout).getVisibility());
        activity.findViewById(R.id.activity_setting_safe_center_sb).performClick();
        // As a guest, the row sends the user to the login screen instead of account safety.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logs back in on the same activity instance, so the second click shows that the row reads
        // the login state at click time.
        setUp();
        // Moves the looper clock one second forward before the second click on the same row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.activity_setting_safe_center_sb).performClick();
        assertEquals(SettingSafe2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** 界面上所有文字，按出现顺序 */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void rowsChoicesAndAboutShowTheirWords() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<String> words = texts(activity.findViewById(android.R.id.content));
        // Passing words as the message prints every text found when an expected one is missing.
        assertTrue(words.toString(), words.containsAll(Arrays.asList("安全中心", "意见反馈", "清除缓存", "人脸登录",
                "检查更新", "更新日志", "隐私政策", "关于我们", "字体大小", "退出登录")));

        activity.findViewById(R.id.activity_setting_set_font_size_sb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Uses assertEquals on the whole list rather than containsAll, so the dialog must show
        // these three choices in this order and no other non-empty text.
        assertEquals(Arrays.asList("标准", "大", "特大"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about page is built on its own; a TextView anywhere on it reading 智慧校园 is enough to
        // pass.
        assertTrue(texts(about.findViewById(android.R.id.content)).contains("智慧校园"));
    }
}
