/*
 * Drives the pay-code shortcut from a logged-out state through the login round trip. The test
 * marks DataManager's singleton user as logged out and launches OpenPayCodeActivity with a
 * CODE_TYPE extra. It confirms the prompt and captures the LoginActivity request. Then it stores a
 * logged-in user and feeds a result back, expecting PayCodeActivity to start and the shortcut to
 * finish. DataManager state outlives each test, so tearDown calls logout.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.confirmButton;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.user.LoginActivity;

/**
 * 桌面快捷方式“付款码”（OpenPayCodeActivity）：未登录时先要求登录（请求码 1000），
 * 登录成功（1001）后打开付款码页并带上快捷方式的 CODE_TYPE。
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPayCodeActivityTest {

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        logout();
        clearCrashHandler();
    }

    @Test
    public void loggedOutShortcutAsksForLoginThenOpensThePayCode() throws Exception {
        // The logged-out state must be in DataManager before the activity is built, because the
        // shortcut decides from that user whether to ask for login.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(false));
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), OpenPayCodeActivity.class)
                .putExtra("CODE_TYPE", "CODE_TYPE_VALUE_PAY");
        OpenPayCodeActivity activity = Robolectric.buildActivity(OpenPayCodeActivity.class, shortcut).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The prompt is not there at once; clicking before confirmButton() returns a view would
        // throw a NullPointerException.
        waitFor(() -> confirmButton() != null);
        confirmButton().performClick();
        // Idling lets the click handler's posted work run before the started-for-result intent is
        // read from the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1000, login.requestCode);
        assertFalse(activity.isFinishing());

        // 登录成功后回到这里
        LoginSuccessBean bean = new LoginSuccessBean();
        // The logged-in user is stored before the result is delivered, so that state is already in
        // place when the activity handles the result.
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
        // receiveResult replays the recorded login intent with result code 1001 and no data to the
        // activity that asked with request 1000.
        shadow.receiveResult(login.intent, 1001, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent payCode = shadow.getNextStartedActivity();
        assertEquals(PayCodeActivity.class.getName(), payCode.getComponent().getClassName());
        // The shortcut's CODE_TYPE must be forwarded inside the bundle under ACTIVITY_BUNDLE_KEY,
        // not as a top-level extra.
        assertEquals("CODE_TYPE_VALUE_PAY", payCode.getBundleExtra("ACTIVITY_BUNDLE_KEY").getString("CODE_TYPE"));
        assertTrue(activity.isFinishing());
    }
}
