/*
 * Robolectric tests for the payment and identity code screen, run against a shared DataManager
 * singleton that setUp fills with a logged-in user and tearDown logs out again. Each test starts
 * the screen through open, which nests CODE_TYPE inside a bundle stored under ACTIVITY_BUNDLE_KEY.
 * It then idles the main looper so that work the screen posted has run before anything is checked.
 * The first test reads window flags, brightness and the URL the embedded WebView last loaded; the
 * second drives pause and resume around a login state change.
 */
package cn.garvidor.school.ui.real.view.pay;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;

/**
 * 付款码 / 身份码（PayCodeActivity）：按 CODE_TYPE 选中对应的码，禁止截屏、亮度调满，
 * 加载带当前学工号和签名的一卡通页面。
 */
@RunWith(RobolectricTestRunner.class)
public class PayCodeActivityTest {

    @BeforeClass
    public static void beforeClass() {
        // Clears the crash handler once before any test in the class runs; tearDown clears it
        // again after each test.
        clearCrashHandler();
    }

    @Before
    public void setUp() {
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        // The account set here is the value the identity test later expects as the sno query
        // parameter of the loaded page.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        // DataManager keeps its user between tests, so the login from setUp has to be undone here.
        logout();
        clearCrashHandler();
    }

    /**
     * Depth-first search that returns the first WebView under view, checking a node before its
     * children and the children in index order. It returns null when there is none, which the
     * identity test turns into an assertNotNull failure.
     */
    private static WebView findWebView(View view) {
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

    /** Opens the code screen with the CODE_TYPE its callers pass in the bundle. */
    private static ActivityController<PayCodeActivity> open(String codeType) {
        Bundle bundle = new Bundle();
        bundle.putString("CODE_TYPE", codeType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCodeActivity.class)
                .putExtra("ACTIVITY_BUNDLE_KEY", bundle);
        // setup() drives create, start and resume, so the returned controller holds a visible
        // activity.
        return Robolectric.buildActivity(PayCodeActivity.class, intent).setup();
    }

    @Test
    public void identityCodeShowsTheSignedCardPageOnASecureScreen() {
        PayCodeActivity activity = open("CODE_TYPE_VALUE_USER").get();
        // Runs tasks the screen posted during startup, such as the page load, before the
        // assertions read their effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.common_identity),
                ((TextView) activity.findViewById(R.id.activity_code_type_tv)).getText().toString());
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // FLAG_SECURE is tested as a single bit of the flags field, since other window flags may
        // be set alongside it.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Zero tolerance: brightness must be exactly 1F, the full-brightness value of the window
        // attribute.
        assertEquals(1F, window.screenBrightness, 0F);

        WebView webView = findWebView(activity.findViewById(R.id.activity_code_content_show));
        assertNotNull(webView);
        // The shadow records the last URL passed to the WebView, so the test reads the request
        // without fetching anything.
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("card.campus.example", loaded.getHost());
        assertEquals("/netele/fwzx/payfor", loaded.getPath());
        assertEquals("SX2001101", loaded.getQueryParameter("sno"));
        // Only presence is checked for sign, since its value is computed by the screen.
        assertFalse(loaded.getQueryParameter("sign").isEmpty());

        // 切到付款码：同一页面重新加载，标签换成付款码
        activity.findViewById(R.id.activity_code_pay_ll).performClick();
        assertEquals(activity.getString(R.string.code_pay_for_business),
                ((TextView) activity.findViewById(R.id.activity_code_type_tv)).getText().toString());
    }

    @Test
    public void aLogoutWhileAwayShowsTheLoginPromptOnReturn() {
        ActivityController<PayCodeActivity> controller = open("CODE_TYPE_VALUE_PAY");
        shadowOf(Looper.getMainLooper()).idle();
        // The user is logged in from setUp, so the login hint starts hidden.
        assertFalse(controller.get().getHintLayout().isShow());

        // Pausing first means the login change below happens while the screen is in the
        // background.
        controller.pause();
        // Reports a login state change with a fresh Object and a null second argument; the
        // assertion after resume expects the screen to pick it up and show the login hint.
        LoginStateManager.getInstance().updateLoginStateChangeStatus(new Object(), null);
        controller.resume();
        assertTrue(controller.get().getHintLayout().isShow());
    }
}
