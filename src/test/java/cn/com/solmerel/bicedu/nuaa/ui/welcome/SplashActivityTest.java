/*
 * Runs SplashActivity against the CampusServer started by OlderTestSupport, with xUtils reset
 * before each test. On the first launch it must store the theme colour and bottom menu in sys
 * info, report the install with the device's ANDROID_ID and show BootPageFragment. Tapping the
 * enter button must then start MainActivity and finish. A second launch in the same test shows
 * SplashFragment, stores the splash advert and also moves on to MainActivity. A build tagged
 * test-keys goes to NotSafeActivity instead.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;
import cn.garvidor.school.ui.real.view.safe.NotSafeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** 旧版启动页：环境检查通过后取主题色和底部菜单；首次启动显示引导页，之后经启动广告页，都进入 MainActivity */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private CampusServer server;
    /**
     * JUnit makes a new instance per test, so this is the current test's Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        server = OlderTestSupport.start();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    private String nextStarted() throws InterruptedException {
        // peek waits without taking the start; get then takes it, so the next call sees the start
        // that follows.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void goesOnToMainActivityThroughTheBootPageFirstThenTheSplash() throws Exception {
        // The install report must carry this ANDROID_ID as imei, as checked below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        waitFor(() -> first.getSupportFragmentManager().findFragmentById(R.id.activity_splash_root_fl) instanceof BootPageFragment);
        assertEquals("#1E6FD9", SPUtils.getSysInfo(app, "sysThemeColor", ""));
        assertTrue(((String) SPUtils.getSysInfo(app, "SYS_HOMEPAGE_FOOT_ITEM", "")).contains("网盘"));
        // Exactly one install report is expected, and its first entry is the one checked.
        waitFor(() -> server.store().received(CampusStore.INSTALL).size() == 1);
        assertEquals("a1b2c3d4", server.store().received(CampusStore.INSTALL).get(0).get("imei").getAsString());
        first.findViewById(R.id.fragment_boot_page_enter_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(first.isFinishing());

        // Same test and same Application, so what the first launch stored leads this one to
        // SplashFragment rather than the boot page.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        waitFor(() -> later.getSupportFragmentManager().findFragmentById(R.id.activity_splash_root_fl) instanceof SplashFragment);
        // Unlike the boot page, no tap is needed: the splash moves on to MainActivity by itself.
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(later.isFinishing());
        assertTrue(((String) SPUtils.getSysInfo(app, "splashAdvert", "")).contains("splash-banner.png"));
    }

    @Test
    public void anUnsafeEnvironmentOpensTheNotice() throws Exception {
        // Setting Build.TAGS to test-keys makes the environment check fail.
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The notice is already started during setup, so no waiting is needed.
        Intent notice = shadowOf(splash).getNextStartedActivity();
        assertEquals(NotSafeActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
