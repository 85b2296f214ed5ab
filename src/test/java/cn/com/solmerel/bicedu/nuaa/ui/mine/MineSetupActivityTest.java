/*
 * Exercises the settings screen against the stub campus server in two flows. The update test waits
 * for the new-version marker, goes through the popup and the non-WiFi confirm dialog, then reads
 * the request handed to the shadow download manager. The logout test sets a known Android ID, logs
 * in and logs out. It then checks the request the server received, the stored user values and the
 * next started activity. setUp starts the server without logging in, so each test prepares its own
 * account state.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.NuaaMineApi;

/** 设置：有新版本时“立即更新”交给系统下载替身服务端给的安装包；退出登录清掉用户并打开登录页 */
@RunWith(RobolectricTestRunner.class)
public class MineSetupActivityTest {

    /**
     * Used for its base URL and for the requests its store recorded.
     */
    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        mServer = OlderTestSupport.start();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void anUpdateOfferDownloadsTheNewPackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Grants storage write permission up front so the update flow goes on to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MineSetupActivity activity = Robolectric.buildActivity(MineSetupActivity.class).setup().get();
        View isNew = activity.findViewById(R.id.activity_mine_setup_update_new_iv);
        // The version check answers asynchronously, so the test polls for the marker to turn
        // visible.
        waitFor(() -> isNew.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.activity_mine_setup_update_ll).performClick();
        // The update offer is a PopupWindow, so it is reached through the application shadow and
        // not through the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_show_update_new_confirm_tv).performClick();
        // 非 WiFi：先问是否继续
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the download request is queued before it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // 请求的编号从 0 起
        assertEquals(mServer.url() + "/download/nuaa-250801.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void logoutClearsTheUserAndOpensTheLoginPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed Android ID lets the test match the sid sent with the logout request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        OlderTestSupport.login("SX2001101", "Student@2001");
        MineSetupActivity activity = Robolectric.buildActivity(MineSetupActivity.class).setup().get();

        activity.findViewById(R.id.activity_mine_setup_logout_tv).performClick();
        // Logout finishes the screen asynchronously, so the test waits for that before checking.
        waitFor(activity::isFinishing);
        assertEquals("device-0001", mServer.store().received(NuaaMineApi.LOGOUT).get(0).get("sid").getAsString());
        // The default passed is also empty, so this passes whether the value was removed or set to
        // an empty string.
        assertEquals("", SPUtils.getUserInfo(app, "Cookie", ""));
        assertEquals("", SPUtils.getUserInfo(app, "token", ""));
        assertEquals("", SPUtils.getUserInfo(app, "xgh", ""));
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The login page is a web activity opened with its address in the url extra.
        assertEquals(OpenWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://m.campus.example/a_campus/api/sso/index", login.getStringExtra("url"));
    }
}
