/*
 * Tests that the relogin prompt reports one code for each way it closes: cancel gives 0, confirm
 * gives 1, and back key gives -1. One window is shown three times, and its getResult callback
 * collects the codes in order into a list.
 */
package cn.com.solmerel.bicedu.nuaa.ui.dailog;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.solmerel.bicedu.nuaa.R;

/** 重新登录提示：取消给 0，确定给 1，按返回键关掉给 -1（调用方按这几个码分支） */
@RunWith(RobolectricTestRunner.class)
public class ShowLoginAgainWindowTest {

    @Before
    public void setUp() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void eachWayOutGivesTheCodeCallersSwitchOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        ShowLoginAgainWindow window = new ShowLoginAgainWindow(activity, "该应用登录后才能使用，确定登录？");
        // The callback is registered before showing. It appends every code it is given.
        window.getResult(codes::add);

        window.showPopupWindow();
        // Idling lets the popup finish showing before isShowing and its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());
        TextView message = (TextView) window.findViewById(R.id.popup_show_confirm_message_tv);
        assertEquals("该应用登录后才能使用，确定登录？", message.getText().toString());
        // Cancel must give 0 and close the popup.
        window.findViewById(R.id.popup_show_confirm_cancel_tv).performClick();
        assertFalse(window.isShowing());

        window.showPopupWindow();
        // Confirm gives 1; this showing is not checked further.
        window.findViewById(R.id.popup_show_confirm_confirm_tv).performClick();

        window.showPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // The back press goes to the popup's root view as a DOWN then UP pair, as a real key press
        // does.
        View decor = window.getPopupWindowView().getRootView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(window.isShowing());

        // The list order matches the order of exits: cancel, confirm, back.
        assertEquals(Arrays.asList(0, 1, -1), codes);
    }
}
