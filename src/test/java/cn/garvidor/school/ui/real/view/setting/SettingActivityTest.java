package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.confirmButton;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.main.HomeActivity;

/** 设置页：退出登录清掉登录并关闭；换字号存下并重启首页 */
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
        DataManager.getInstance().setFontSize("FONT_SIZE_SMALL");
        logout();
        clearCrashHandler();
    }

    @Test
    public void logoutClearsTheLoginAndCloses() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logoutButton = activity.findViewById(R.id.activity_setting_logout);
        assertEquals(View.VISIBLE, logoutButton.getVisibility());

        logoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataManager.getInstance().getUserInfo().isLogin());
        assertEquals(View.INVISIBLE, logoutButton.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFontSizeIsStoredAndHomeRestarts() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.activity_setting_set_font_size_sb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_size_big_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FONT_SIZE_BIG", DataManager.getInstance().getFontSize());

        confirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
