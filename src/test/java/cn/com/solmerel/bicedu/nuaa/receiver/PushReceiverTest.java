/*
 * Tests PushReceiver through JPush broadcasts sent to the app package. push sends one broadcast,
 * runs the main looper and drains every activity started since, leaving out the EmptyActivity
 * launches that come from MyReceiver. Registration while an xgh is stored sets a JPush alias that
 * begins with it. On an opened notification, the EXTRA_EXTRA JSON picks the screen: type web opens
 * OpenWebActivity with its url, and type native maps url scan to ScanActivity and msg_list to
 * HomePageNewsMoreActivity. Values that are not strings are still accepted, a native entry with no
 * url opens nothing, and a page with is_open false asks for login instead when nobody is logged
 * in.
 */
package cn.com.solmerel.bicedu.nuaa.receiver;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.EmptyActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageNewsMoreActivity;
import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JPush 的广播到清单里的 PushReceiver：注册时设别名；点开通知按附加的 JSON 打开网页或旧版的原生界面 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    /** 发出广播，返回 PushReceiver 打开的界面（MyReceiver 同样收这些广播，它打开的 EmptyActivity 略过） */
    private List<Intent> push(String action, String extra) {
        // Every action, not only registration, carries a registration id extra.
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "190e35f7e0");
        if (extra != null) {
            push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> opened = new ArrayList<>();
        // The started-activity queue is drained completely so that nothing from one call shows up
        // in the next call's result.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // MyReceiver gets the same broadcasts, so its EmptyActivity launches are filtered out
            // by class name.
            if (!i.getComponent().getClassName().endsWith(".EmptyActivity")) {
                opened.add(i);
            }
        }
        return opened;
    }

    @Test
    public void registrationSetsTheAliasAndAClickOpensTheScreenItsExtrasName() {
        SPUtils.setUserInfo(app, "xgh", "SX2001101");
        push(JPushInterface.ACTION_REGISTRATION_ID, null);
        // Only the prefix is checked, because the alias may carry more after the account.
        assertTrue(JPushInterface.currentAlias().startsWith("SX2001101"));

        List<Intent> web = push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"web\",\"url\":\"http://127.0.0.1:9/news/7\",\"is_open\":\"true\"}");
        // Exactly one screen is opened per click.
        assertEquals(1, web.size());
        assertEquals(OpenWebActivity.class.getName(), web.get(0).getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/news/7", web.get(0).getStringExtra("url"));

        assertEquals(ScanActivity.class.getName(), push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"native\",\"url\":\"scan\"}").get(0).getComponent().getClassName());
        assertEquals(HomePageNewsMoreActivity.class.getName(), push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"native\",\"url\":\"msg_list\"}").get(0).getComponent().getClassName());
    }

    @Test
    public void extrasThatAreNoTextStillOpenThePageAndAPageKeyIsNeeded() {
        List<Intent> web = push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"web\",\"url\":\"http://127.0.0.1:9/news/8\",\"is_open\":true,\"badge\":2}");
        assertEquals(1, web.size());
        assertEquals("http://127.0.0.1:9/news/8", web.get(0).getStringExtra("url"));

        // A native entry without a url key opens nothing.
        assertTrue(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"native\"}").isEmpty());
    }

    @Test
    public void aPageThatNeedsALoginAsksForItOverTheScreenOnTop() {
        // A visible EmptyActivity gives the login prompt a screen to appear over; the prompt is
        // then found through the application shadow's latest popup.
        Robolectric.buildActivity(EmptyActivity.class).setup().visible();
        // With is_open false and nobody logged in, no screen is opened.
        assertTrue(push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"web\",\"url\":\"http://127.0.0.1:9/card\",\"is_open\":\"false\"}").isEmpty());
        PopupWindow prompt = shadowOf(app).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        TextView message = prompt.getContentView().findViewById(R.id.popup_show_confirm_message_tv);
        assertEquals("该应用登录后才能使用，确定登录？", message.getText().toString());
    }
}
