/*
 * Drives the gesture screen with synthetic touches on its nine-dot pad. One test sets a pattern by
 * drawing it twice, checks what is stored, then verifies the pattern to open a page. The other
 * presets a saved pattern and a login Cookie, draws a wrong pattern five times, and expects the
 * login to be cleared and a re-login prompt to show.
 */
package cn.com.solmerel.bicedu.base.ui.activity;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;
import cn.garvidor.patternlocker.GestureLockLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 手势锁：设置（画两次一致即存下）、验证后打开要打开的页面、错太多次时清掉登录并提示重新登录。
 */
@RunWith(RobolectricTestRunner.class)
public class SetGestureLockActivityTest {

    /**
     * The current test's Application. All SPUtils reads and writes go through it, so both screens
     * in one test share stored state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    /**
     * The action picks the mode: setGesture records a pattern, and modificationGestureOpen checks
     * the pattern, then opens url. visible() attaches the window so the pad is laid out and child
     * bounds give real touch points.
     */
    private SetGestureLockActivity start(String action, String url) {
        Intent intent = new Intent(app, SetGestureLockActivity.class).setAction(action).putExtra("url", url).putExtra("title", "一卡通");
        return Robolectric.buildActivity(SetGestureLockActivity.class, intent).setup().visible().get();
    }

    /** 手指依次划过这些点后抬起，再等画面复位（300 ms） */
    private static void draw(GestureLockLayout pad, int... dots) {
        // All events share one timestamp. The first dot gets DOWN, later dots MOVE, and UP lands
        // on the last dot, so 0, 4, 8 sends DOWN, MOVE, MOVE, UP.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = pad.getChildAt(dots[i]);
            float x = (dot.getLeft() + dot.getRight()) / 2f;
            float y = (dot.getTop() + dot.getBottom()) / 2f;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Advancing the main looper by 700 ms runs the delayed reset, with margin over its 300 ms,
        // before the next draw or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void setThenVerifyOpensThePage() {
        SetGestureLockActivity set = start("setGesture", "");
        GestureLockLayout pad = set.findViewById(R.id.activity_set_gesture_view);
        // Nine children, indices 0 to 8, which draw addresses by child index.
        assertEquals(9, pad.getChildCount());
        // 共用的布局里只显示自己的视图：一个预览、一个占满宽度的手势盘
        assertEquals(View.GONE, set.findViewById(R.id.activity_gesture_lock_GestureLockDisplayView).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.activity_gesture_lock_GestureLockLayout).getVisibility());
        // A right edge past three quarters of the width shows the pad spans the screen; a 1000 px
        // pad needs child 2 to end beyond 750 px.
        assertTrue(pad.getChildAt(2).getRight() > pad.getWidth() * 3 / 4);

        draw(pad, 0, 4, 8);
        // After the first draw the screen asks for the same pattern again instead of saving it.
        assertEquals("确认解锁图案", ((TextView) set.findViewById(R.id.activity_set_setting_hint_tv)).getText().toString());
        draw(pad, 0, 4, 8);

        assertEquals(true, SPUtils.getUserInfo(app, "isSetGesture", false));
        // The pattern is stored as list text with the indices in the order drawn.
        assertEquals("[0, 4, 8]", SPUtils.getUserInfo(app, "gestureLockPwd", ""));
        // A successful set finishes with result code 20.
        assertEquals(20, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());

        // A new screen in verify mode reads the pattern saved above from the same stored state.
        SetGestureLockActivity verify = start("modificationGestureOpen", "http://127.0.0.1:9/card");
        draw(verify.findViewById(R.id.activity_set_gesture_view), 0, 4, 8);

        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/card", next.getStringExtra("url"));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void tooManyWrongTriesSignOutAndAskToLogInAgain() {
        // Presets state as after a login and a set gesture. The Cookie uses the school_token= form
        // that OlderTestSupport.login writes.
        SPUtils.setUserInfo(app, "Cookie", "school_token=abc");
        SPUtils.setUserInfo(app, "isSetGesture", true);
        SPUtils.setUserInfo(app, "gestureLockPwd", "[0, 4, 8]");
        SetGestureLockActivity verify = start("modificationGestureOpen", "http://127.0.0.1:9/card");
        GestureLockLayout pad = verify.findViewById(R.id.activity_set_gesture_view);

        draw(pad, 0, 1, 2);
        // One wrong draw leaves four chances, so five wrong draws are allowed in all: one here
        // plus four in the loop.
        assertEquals("还有4次机会", ((TextView) verify.findViewById(R.id.activity_set_setting_hint_tv)).getText().toString());
        for (int i = 0; i < 4; i++) {
            draw(pad, 0, 1, 2);
        }

        // The fifth failure empties the saved Cookie, which signs the user out.
        assertEquals("", SPUtils.getUserInfo(app, "Cookie", ""));
        // The prompt is a PopupWindow, found through the Application shadow as the latest one
        // shown.
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals("验证失败，请重新登录！",
                ((TextView) prompt.getContentView().findViewById(R.id.popup_show_confirm_message_tv)).getText().toString());
    }
}
