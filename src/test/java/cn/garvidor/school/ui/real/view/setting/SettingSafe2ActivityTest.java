/*
 * Robolectric tests for the account safety screen's gesture and fingerprint switches. The gesture
 * flow crosses two activities. lockScreen clicks the switch and builds the GestureLockActivity
 * that the settings screen launched, and draw feeds it synthetic touches. returnResult then passes
 * the lock screen's result code back so the settings screen can update its switches. setUp starts
 * each test logged in with fingerprint verification already on, so the gesture test can see it
 * switched off.
 */
package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.patternlocker.GestureLockLayout;
import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.widget.view.SwitchButton;

/**
 * 账号安全里的手势密码：打开开关后画两次同样的图案即存下并回 4001，开关保持打开，已开的指纹验证随之关闭；
 * 关闭时（开关不随提示收起）要画对已存的图案（画错提示剩余次数），画对后清掉密码并回 4003。
 * 指纹开关：设备不支持 SOTER 时提示并弹回关闭，不打开指纹页。
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSafe2ActivityTest {

    @Before
    public void setUp() {
        clearCrashHandler();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        // Fingerprint starts on, so enabling the gesture lock has something to turn off.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean)
                .setSetFingerPassword(true));
    }

    @After
    public void tearDown() {
        logout();
        clearCrashHandler();
    }

    /** 手指依次划过这些点后抬起 */
    private static void draw(GestureLockActivity activity, int... dots) {
        GestureLockLayout pad = activity.findViewById(R.id.activity_gesture_lock_GestureLockLayout);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = pad.getChildAt(dots[i]);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (dot.getLeft() + dot.getRight()) / 2f, (dot.getTop() + dot.getBottom()) / 2f, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances 600 ms of looper time so that work the pad posts after the finger lifts has run
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** 用户点手势开关（它得看得见），打开它启动的手势页 */
    private static GestureLockActivity lockScreen(SettingSafe2Activity settings) {
        SwitchButton gestureSwitch = settings.findViewById(R.id.activity_setting_safe_gesture_sb);
        assertTrue(gestureSwitch.isShown());
        gestureSwitch.performClick();
        // peek leaves the launch recorded, so returnResult can later take the same intent with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
        // 共用的布局里只显示自己的视图：一个预览、一个占满宽度的手势盘，没有旧版的标题栏
        assertEquals(View.GONE, lock.findViewById(R.id.activity_set_lock_display_view).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.activity_set_gesture_view).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.activity_set_lock_title_view).getVisibility());
        GestureLockLayout pad = lock.findViewById(R.id.activity_gesture_lock_GestureLockLayout);
        // The third dot's right edge lies past three quarters of the pad width, for example beyond
        // 810 on a 1080-pixel pad, which shows that the pad spans the full width.
        assertTrue(pad.getChildAt(2).getRight() > pad.getWidth() * 3 / 4);
        return lock;
    }

    private static void returnResult(SettingSafe2Activity settings, GestureLockActivity lock) {
        // The lock screen finishes on a delayed task; 2100 ms of looper time runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(lock.isFinishing());
        // Delivers the lock screen's result code, with no data, as the answer to the launch that
        // lockScreen left recorded.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(lock).getResultCode(), null);
    }

    @Test
    public void patternDrawnTwiceIsStoredAndClosingNeedsIt() {
        SettingSafe2Activity settings = Robolectric.buildActivity(SettingSafe2Activity.class).setup().get();
        SwitchButton gestureSwitch = settings.findViewById(R.id.activity_setting_safe_gesture_sb);

        GestureLockActivity open = lockScreen(settings);
        draw(open, 0, 4, 8, 5);
        // The first drawing only records the pattern; nothing is stored until it is repeated.
        assertEquals("", DataManager.getInstance().getUserInfo().getGestureLockPassword());
        draw(open, 0, 4, 8, 5);
        // The stored password is the list of dot indexes in drawing order.
        assertEquals("[0, 4, 8, 5]", DataManager.getInstance().getUserInfo().getGestureLockPassword());
        returnResult(settings, open);
        assertEquals(4001, shadowOf(open).getResultCode());
        assertTrue(gestureSwitch.isChecked());
        // 手势密码取代指纹验证
        assertFalse(DataManager.getInstance().getUserInfo().isSetFingerPassword());
        assertFalse(((SwitchButton) settings.findViewById(R.id.activity_setting_safe_finger_sb)).isChecked());

        // 手势已开：提示收起，开关和“修改手势”仍在
        assertFalse(settings.findViewById(R.id.activity_setting_safe_gesture_hint_ll).isShown());
        assertTrue(settings.findViewById(R.id.activity_setting_safe_gesture_SettingBar).isShown());
        GestureLockActivity close = lockScreen(settings);
        draw(close, 0, 1, 2);
        // One wrong pattern leaves four attempts, and the lock screen stays open.
        assertEquals("还有4次机会", ((TextView) close.findViewById(R.id.activity_gesture_lock_hint_tv)).getText().toString());
        assertFalse(close.isFinishing());
        draw(close, 0, 4, 8, 5);
        // The right pattern clears the stored password before the lock screen finishes.
        assertEquals("", DataManager.getInstance().getUserInfo().getGestureLockPassword());
        returnResult(settings, close);
        assertEquals(4003, shadowOf(close).getResultCode());
        assertFalse(gestureSwitch.isChecked());
    }

    @Test
    public void fingerprintSwitchFallsBackOffWithoutSoterSupport() {
        // Starts with fingerprint off, so the click tries to turn it on.
        DataManager.getInstance().setUserInfo(DataManager.getInstance().getUserInfo().setSetFingerPassword(false));
        SettingSafe2Activity settings = Robolectric.buildActivity(SettingSafe2Activity.class).setup().get();
        SwitchButton fingerSwitch = settings.findViewById(R.id.activity_setting_safe_finger_sb);

        fingerSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fingerSwitch.isChecked());
        assertFalse(DataManager.getInstance().getUserInfo().isSetFingerPassword());
        // No started activity means the fingerprint page was not opened; the dialog checked below
        // is the prompt shown instead.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
