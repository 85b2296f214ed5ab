/*
 * Tests MyReceiver by sending JPush broadcasts to the app package and letting the main looper
 * deliver them. The test then builds the EmptyActivity that the receiver started, from the same
 * intent. shownFor returns the text that activity puts in its data TextView, so each case checks
 * the exact line built from the broadcast: an opened notification gives a fixed line, and a custom
 * message appends its MESSAGE extra.
 */
package cn.com.solmerel.bicedu.nuaa.receiver;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.EmptyActivity;

/** JPush 的广播到清单里的 MyReceiver：自定义消息和点开的通知都打开 EmptyActivity，显示交给它的内容 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Before
    public void setUp() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    private String shownFor(Intent push) {
        Application app = RuntimeEnvironment.getApplication();
        // The category and target package are both the app's package name; setPackage limits
        // delivery to the app's own receivers.
        app.sendBroadcast(push.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so idling runs onReceive before the started
        // activity is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), opened.getComponent().getClassName());
        // EmptyActivity is built from the started intent itself, so it shows the extras the
        // receiver put there.
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class, opened).setup().get();
        return ((TextView) activity.findViewById(R.id.activity_empty_data_tv)).getText().toString();
    }

    @Test
    public void pushOpensEmptyActivityShowingWhatItWasHanded() {
        // The ALERT text is not part of the shown line for an opened notification.
        assertEquals("[MyReceiver] 用户点击打开了通知",
                shownFor(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                        .putExtra("cn.jpush.android.ALERT", "明天停课")));
        assertEquals("[MyReceiver] 接收到推送下来的自定义消息: 今晚图书馆闭馆",
                shownFor(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                        .putExtra("cn.jpush.android.MESSAGE", "今晚图书馆闭馆")));
    }
}
