/*
 * Exercises the JavaScript objects OpenWebActivity registers on its WebView, plus WebkitActivity's
 * page-finished hook. open builds the activity with url, title and isOpen extras and finds its
 * WebView. bridge fetches a registered object by name so the tests can call it as a page would.
 * Each test then reads the WebView's last evaluated script, the title view, stored user info or
 * the started activities. setUp clears the FCBleDeviceSdk static instance, tearDown disconnects
 * the SDK, and awaitScript polls for replies that arrive from other threads.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.FCBleInterface;

import com.brabevex.sdk.FCBleDeviceSdk;
import com.brabevex.sdk.stub.StandInLock;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * 旧版网页容器：页面经它注册的 JS 对象发来的调用，和它回给页面的应答。
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebActivityTest {

    /**
     * MAC is ADDRESS without the colons, the form in which the bind reply reports the lock.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:11";
    private static final String MAC = "AABBCCDDEE11";
    /**
     * LOCK_ID is sent in the bind JSON and later read back as the lock's owner. AES_KEY goes both
     * to the lock and into that JSON.
     */
    private static final String LOCK_ID = "0123456789abcdef0123456789abcdef";
    private static final String AES_KEY = "00112233445566778899aabbccddeeff";

    private OpenWebActivity web;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        Field field = FCBleDeviceSdk.class.getDeclaredField("bleDeviceSdk");
        field.setAccessible(true);
        // Nulling the static bleDeviceSdk field drops any SDK instance left by an earlier test.
        field.set(null, null);
    }

    @After
    public void tearDown() {
        FCBleDeviceSdk.getSingleInstance().disconnectDevice();
        clearCrashHandler();
    }

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenWebActivity.class)
                .putExtra("url", url).putExtra("title", "门禁").putExtra("isOpen", true);
        web = Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get();
        // Idling runs work posted during setup before the view tree is searched.
        ShadowLooper.idleMainLooper();
        webView = findWebView(web.findViewById(R.id.activity_open_web_root_ll));
        assertNotNull(webView);
    }

    private static WebView findWebView(View view) {
        // Returns the first WebView met depth-first, or null if the tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Object bridge(String name) {
        // The WebView's shadow records each object passed to addJavascriptInterface under its
        // name.
        Object object = shadowOf(webView).getJavascriptInterface(name);
        assertNotNull("no JS object " + name, object);
        return object;
    }

    /** 让主线程跑，直到页面收到含全部片段的脚本（最多约 10 秒） */
    private String awaitScript(String... parts) throws InterruptedException {
        String script = null;
        // 500 rounds with a 20 ms sleep each come to about 10 s. Each round idles the main looper
        // so callbacks posted from other threads run.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            script = shadowOf(webView).getLastEvaluatedJavascript();
            boolean all = script != null;
            for (String part : parts) {
                // Every part must appear in the same, latest script. A later script replaces an
                // earlier one, so parts split over two scripts never match.
                all = all && script.contains(part);
            }
            if (all) {
                return script;
            }
            Thread.sleep(20);
        }
        // On timeout the message carries the last script seen, or null if none ran.
        throw new AssertionError("page got " + script);
    }

    @Test
    public void setTitleFromThePageChangesTheTitle() {
        open("http://127.0.0.1:9/repair/index");

        ((AndroidInterface) bridge("android")).setTitle("宿舍报修");
        // Runs any work the call posted to the main looper before the title view is read.
        ShadowLooper.idleMainLooper();

        assertEquals("宿舍报修", ((TextView) web.findViewById(R.id.activity_open_web_title_tv)).getText().toString());
    }

    @Test
    public void tokenExpiredAsksToLogInAgainAndOpensTheLoginPage() {
        SPUtils.setUserInfo(RuntimeEnvironment.getApplication(), "Cookie", "school_token=old");
        open("http://127.0.0.1:9/repair/index");

        ((AndroidInterface) bridge("android")).tokenExpired();
        ShadowLooper.idleMainLooper();

        assertEquals("", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), "Cookie", ""));
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        // Confirming the prompt is what starts the login page in a new OpenWebActivity and
        // finishes this one.
        prompt.getContentView().findViewById(R.id.popup_show_confirm_confirm_tv).performClick();
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://m.campus.example/a_app/api/sso/index", login.getStringExtra("url"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void getTokenGivesThePageTheStoredToken() {
        SPUtils.setUserInfo(RuntimeEnvironment.getApplication(), "token", "tk-2026");
        open("http://127.0.0.1:9/repair/index");

        ((AndroidInterface) bridge("android")).getToken();
        ShadowLooper.idleMainLooper();

        // The stored token reaches the page as a bare getToken call with single-quoted arguments:
        // the token first, then 'android'.
        assertEquals("getToken('tk-2026','android')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void webkitPageGetsTheTokenAsStrings() {
        SPUtils.setUserInfo(RuntimeEnvironment.getApplication(), "token", "038c1f");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebkitActivity.class)
                .putExtra("url", "http://127.0.0.1:9/vote/index");
        WebkitActivity webkit = Robolectric.buildActivity(WebkitActivity.class, intent).setup().get();
        WebView page = findWebView(webkit.getWindow().getDecorView());

        // onPageFinished is called directly on the registered WebViewClient, since nothing really
        // loads here.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/vote/index");

        // WebkitActivity sends a javascript: URL with double-quoted arguments, unlike
        // OpenWebActivity's single-quoted call.
        assertEquals("javascript:getToken(\"038c1f\",\"android\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void fcBleBindDeviceBindsTheStandInLock() throws Exception {
        // The lock gets the same ADDRESS and AES_KEY that the bind JSON carries.
        StandInLock lock = new StandInLock(RuntimeEnvironment.getApplication(), ADDRESS, "112233445566", AES_KEY);
        open("http://127.0.0.1:9/door/index");

        ((FCBleInterface) bridge("FCBle")).bindDevice("{\"password\":\"123456\",\"lockId\":\"" + LOCK_ID + "\",\"aesKey\":\""
                + AES_KEY + "\",\"bleKey\":\"a1a2a3a4a5a6a7a8b1b2b3b4b5b6b7b8\",\"dynamicKey\":\"dynkey0123456789\","
                + "\"ssid\":\"campus-wifi\",\"wifiPassword\":\"wifipass\",\"url\":\"lock.example.edu\",\"port\":8901}");
        ShadowLooper.idleMainLooper();
        lock.advertise();

        // Success comes back through bindDeviceCallback with an onSuccess status, and the same
        // script must carry MAC.
        String script = awaitScript("bindDeviceCallback(", "\"onSuccess\"");
        assertTrue(script, script.contains("\"mac\":\"" + MAC + "\""));
        assertEquals(LOCK_ID, lock.getOwner());
        // After binding, the lock holds LOCK_ID as its owner and the JSON's password in slot 1.
        assertEquals("123456", lock.getPassword(1));
    }

    @Test
    public void fcBleCallWithBadJsonGetsTheDataError() throws Exception {
        open("http://127.0.0.1:9/door/index");

        ((FCBleInterface) bridge("FCBle")).openLock("lockId=1");

        // The parse failure is reported through openLockCallback with e of -1 and the 数据解析错误
        // message.
        awaitScript("openLockCallback(", "\"e\":-1", "数据解析错误");
    }
}
