/*
 * Drives the gesture and fingerprint switches on the security settings screen and feeds results
 * back from the screens they open. comeBack replays the lifecycle of a returning activity: it
 * stops and restarts the screen before delivering the result and resumes it afterwards, so onStart
 * runs before onActivityResult as on a device. No server is started; setUp only writes a user id
 * and token into preferences, and each test writes the lock flags it needs.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

/**
 * 安全中心：关闭指纹锁时在指纹页返回（结果 11），指纹锁仍开着，开关也回到开；
 * 在手势页返回（取消设置、取消修改）后再拨开关，照样打开手势页
 */
@RunWith(RobolectricTestRunner.class)
public class MineSetupSafeActivityTest {

    /**
     * Application context used to read and write the preferences the screen checks.
     */
    private Context mApp;

    @Before
    public void setUp() {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        mApp = RuntimeEnvironment.getApplication();
        SPUtils.setUserInfo(mApp, "xgh", "SX2001101");
        SPUtils.setUserInfo(mApp, "token", "any");
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    /** 按 Android 的次序回到本页：onStart 在 onActivityResult 之前 */
    private static void comeBack(ActivityController<MineSetupSafeActivity> controller, Intent started, int resultCode) {
        // Pause and stop stand for leaving the screen; restart brings it back to the started state
        // before the result arrives.
        controller.pause().stop().restart();
        shadowOf(controller.get()).receiveResult(started, resultCode, null);
        controller.resume();
    }

    @Test
    public void backingOutOfTheGestureScreenLetsTheSwitchOpenItAgain() throws Exception {
        ActivityController<MineSetupSafeActivity> controller = Robolectric.buildActivity(MineSetupSafeActivity.class).setup();
        SwitchButton gesture = controller.get().findViewById(R.id.activity_mine_setup_gesture_sb);

        gesture.performClick();
        // Returns from the first gesture screen with code 21, which must leave the switch off.
        comeBack(controller, shadowOf(controller.get()).getNextStartedActivityForResult().intent, 21);
        assertFalse(gesture.isChecked());
        gesture.performClick();
        // A second click must start the gesture screen again with the set action.
        Intent set = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("setGesture", set.getAction());

        // 这回设好了（手势页存下手势，回 20）；修改时又在手势页返回（24），再拨开关去关闭
        SPUtils.setUserInfo(mApp, "isSetGesture", true);
        SPUtils.setUserInfo(mApp, "gestureLockPwd", "[0, 4, 8]");
        comeBack(controller, set, 20);
        Thread.sleep(310); // xUtils 不理（按真实时钟）300 毫秒内的第二次点击
        // Gesture modification is opened through its own row, not through the switch.
        controller.get().findViewById(R.id.activity_mine_setup_gesture_setup_ll).performClick();
        comeBack(controller, shadowOf(controller.get()).getNextStartedActivityForResult().intent, 24);
        // With a gesture now stored, the switch asks to close it.
        gesture.performClick();
        assertEquals("closeGesture", shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void backingOutOfClosingTheFingerprintLockKeepsItOn() {
        // The fingerprint flag is set before setup, so the switch starts checked.
        SPUtils.setUserInfo(mApp, "isSetFinger", true);
        ActivityController<MineSetupSafeActivity> controller = Robolectric.buildActivity(MineSetupSafeActivity.class).setup();
        SwitchButton finger = controller.get().findViewById(R.id.activity_mine_setup_fingerprint_sb);
        assertTrue(finger.isChecked());

        finger.performClick();
        Intent confirm = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmFingerActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("closeFinger", confirm.getStringExtra("openType"));
        // 11 is the back-out code named in the class comment.
        comeBack(controller, confirm, 11);

        assertTrue(finger.isChecked());
        assertEquals(true, SPUtils.getUserInfo(mApp, "isSetFinger", false));
        // No further screen may be started after backing out.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());
    }
}
