/*
 * Launches the fingerprint confirmation screen in a test environment that reports no fingerprint
 * hardware. It checks that the screen explains this with a toast, returns result 11, finishes, and
 * starts no other activity.
 */
package cn.com.solmerel.bicedu.base.ui.activity;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.solmerel.bicedu.OlderTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 指纹验证：设备没有指纹硬件时说明原因，回 11，不打开要打开的页面 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmFingerActivityTest {

    @Before
    public void setUp() {
        // Runs before every test. The xUtils reset has to happen before any activity that uses
        // x.app() is launched.
        clearCrashHandler();
        OlderTestSupport.resetXutils();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void withoutHardwareItReturns11() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmFingerActivity.class)
                .putExtra("openType", "confirmFinger").putExtra("url", "http://127.0.0.1:9/card");
        // setup() drives create, start and resume, so the hardware check, toast and finish all
        // happen during launch.
        ConfirmFingerActivity activity = Robolectric.buildActivity(ConfirmFingerActivity.class, intent).setup().get();

        assertEquals("您的设备暂不支持指纹验证！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // No intent was started, so the url passed in was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
