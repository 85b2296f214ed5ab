/*
 * Runs the app's start-up activities under Robolectric and checks which activity each one starts
 * next. On a first run, SplashActivity leads to GuideActivity, where agreeing to consent registers
 * the install with a local CampusServer and opens HomeActivity. A stored version code sends the
 * splash straight home, and a test-keys build opens NotSafeActivity. Stored consent skips the
 * dialog, and refusing consent twice finishes the guide. Robolectric only records starts, so each
 * activity is built by hand from the intent that nextStarted reads back. Every test gets a fresh
 * server and an emptied cookie map, and the server's store lists the requests that arrived.
 */
package cn.garvidor.school.ui.real.view.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.http.cookie.SPCookieStore;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.safe.NotSafeActivity;
import cn.garvidor.school.utils.SpUtils;

/**
 * The start chain from the launcher: splash -> guide (consent, install registration) -> home; a later start;
 * an unsafe environment; consent refused twice.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        // a device has an ANDROID_ID; the test host leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1d2c3b4a596877");
        // the cookie store is a process-wide singleton: drop a session cookie an earlier test left behind
        Field cookies = SPCookieStore.class.getDeclaredField("mCookies");
        cookies.setAccessible(true);
        ((Map<?, ?>) cookies.get(SPCookieStore.getInstance())).clear();
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void firstRunAsksConsentRegistersInstallAndOpensHome() throws Exception {
        // setup() takes the splash through create, start and resume. The start of the guide is
        // recorded rather than performed, and the splash is expected to finish itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guideIntent = nextStarted();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Agreeing is expected to send the install registration. The reply arrives on another
        // thread, which is why nextStarted polls instead of reading once.
        consent.findViewById(R.id.agree_tv).performClick();

        Intent homeIntent = nextStarted();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        List<JsonObject> installs = mServer.store().received(CampusStore.INSTALL);
        assertEquals(1, installs.size());
        // The single registration must carry, under the key imei, the device id that DataManager
        // holds.
        assertEquals(DataManager.getInstance().getDeviceId(), installs.get(0).get("imei").getAsString());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        ViewPager pager = home.findViewById(R.id.fragment_home_news_vp);
        // A home screen built from the guide's intent is expected to show four pages in its pager.
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void laterRunGoesStraightHome() throws Exception {
        DataManager dataManager = DataManager.getInstance();
        // Stores version code 250722 in the system setting. The test expects this to match the
        // value the splash compares against, so the guide is skipped.
        dataManager.setSystemSetting(dataManager.getSystemSetting().setVersionCode(250722));

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unsafeEnvironmentOpensNoticeWhoseButtonClosesIt() throws Exception {
        // Marks the Robolectric build as signed with test-keys, which the splash is expected to
        // treat as an unsafe environment.
        ShadowBuild.setTags("test-keys");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent notice = nextStarted();
        assertEquals(NotSafeActivity.class.getName(), notice.getComponent().getClassName());

        Activity notSafe = Robolectric.buildActivity(NotSafeActivity.class, notice).setup().get();
        notSafe.findViewById(R.id.activity_not_safe_btn).performClick();
        assertTrue(notSafe.isFinishing());
    }

    @Test
    public void storedConsentRegistersInstallWithoutAskingAgain() throws Exception {
        // consent given under an older version: the stored version code differs, so the splash opens the guide
        SpUtils.setEnableIMEI(true);
        SpUtils.setIMEI("5f1d2c3b4a596877");
        // The stored IMEI, the IMEI flag and DataManager's device id all agree, so the guide
        // should find consent already given.
        DataManager.getInstance().setDeviceId("5f1d2c3b4a596877");

        Robolectric.buildActivity(GuideActivity.class).setup();

        Dialog shown = ShadowDialog.getLatestDialog();
        // A dialog of some other kind may appear, so only the consent layout, recognised by its
        // agree button, is ruled out.
        assertTrue(shown == null || shown.findViewById(R.id.agree_tv) == null);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, mServer.store().received(CampusStore.INSTALL).size());
    }

    @Test
    public void refusingConsentTwiceClosesTheApp() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first cancel should not close the guide. Idling runs the queued work that is
        // expected to show a second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(guide.isFinishing());
        // Refusing consent must leave the server without any install registration.
        assertTrue(mServer.store().received(CampusStore.INSTALL).isEmpty());
    }

    /** Runs the main looper until an activity start is recorded; replies from the server come on other threads. */
    static Intent nextStarted() throws InterruptedException {
        // The 10-second deadline uses nanoTime, which does not follow changes to the wall clock.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        do {
            // Each pass drains main-looper work, including callbacks that background threads
            // posted since the previous pass.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Waits 20 ms so that a network reply on another thread can post its callback before
            // the next drain.
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        // Reached only when the deadline passes with no activity start recorded.
        throw new AssertionError("no activity was started");
    }
}
