/*
 * Runs password and SMS login against a CampusServer started for each test, with DataManager given
 * a fixed device id. The type helper fills the login form, ticks the agreement box and submits.
 * Each test then waits for the outcome in DataManager, in the input fields or in a started
 * activity. The new-device path crosses two screens: LoginActivity starts VerificationActivity,
 * the test builds it from the captured intent and completes it with the code the server stored,
 * then hands its 1001 result back. tearDown logs out and stops the server, so each test starts
 * logged out.
 */
package cn.garvidor.school.ui.real.view.user;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.confirmButton;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 密码登录（LoginActivity）：对替身服务端登录成功后保存令牌并以 1001 关闭；密码错误清空输入框；
 * 新设备（9998）转去短信验证（VerificationActivity）。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test gets its own server; its store() exposes the tokens, SMS codes and passwords the
     * assertions read.
     */
    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        // Set before each test, so every login in this class starts with the same device id in
        // DataManager.
        DataManager.getInstance().setDeviceId("robolectric-device");
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    /**
     * Fills account and password, ticks the agreement box and clicks submit. Because the box is
     * always ticked, these tests never submit without agreement.
     */
    private static void type(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.activity_login_account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.activity_login_password_et)).setText(password);
        ((CheckBox) activity.findViewById(R.id.agree_cb)).setChecked(true);
        activity.findViewById(R.id.activity_login_commit_tv).performClick();
    }

    @Test
    public void passwordLoginStoresTokenAndCloses() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "sx2001101", "Student@2001");

        // The login result arrives later, so the test waits until DataManager reports a logged-in
        // user before reading the stored bean.
        waitFor(() -> DataManager.getInstance().getUserInfo().isLogin());
        UserInfoBean user = DataManager.getInstance().getUserInfo();
        // The account was typed in lower case, yet the token must belong to the upper-case
        // account, so this also checks that the lower-case form is accepted.
        assertEquals("SX2001101", mServer.store().tokenOwner(user.getLoginBean().getAccessToken()));
        assertEquals("林晓", user.getLoginBean().getName());

        // Advancing 1.6 seconds of looper time lets a delayed close run; after that the activity
        // must be finishing with result 1001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPasswordClearsTheFieldsAndStaysLoggedOut() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.activity_login_account_et);
        type(activity, "SX2001101", "Student@2000");

        // The account field emptying signals that the failed response was handled; only then is
        // the password field checked.
        waitFor(() -> account.getText().length() == 0);
        assertEquals(0, ((EditText) activity.findViewById(R.id.activity_login_password_et)).getText().length());
        assertFalse(DataManager.getInstance().getUserInfo().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newDeviceLogsInWithAnSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "SX2001102", "Student@2002");

        // 9998：确认对话框，确定后打开验证页，带上账号与 validStr
        waitFor(() -> confirmButton() != null);
        // Confirming and idling lets the dialog handler start VerificationActivity, which is then
        // taken from the shadow's started-activity queue.
        confirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SX2001102", next.getStringExtra("USER_ACCOUNT"));
        // Until the SMS step completes, the user must still be logged out.
        assertFalse(DataManager.getInstance().getUserInfo().isLogin());

        // 验证页：取短信验证码，填入后提交
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.activity_verification_phone_et)).setText("13800002002");
        // Sending asks the server for a code for this phone number; the test later reads that code
        // from the server store.
        verify.findViewById(R.id.activity_verification_send_tv).performClick();
        // The code appears in the store only after the request is handled, so the test waits for
        // it before filling the field.
        waitFor(() -> mServer.store().smsCode("13800002002") != null);
        ((EditText) verify.findViewById(R.id.activity_verification_code_et)).setText(mServer.store().smsCode("13800002002"));
        verify.findViewById(R.id.activity_verification_commit_btn).performClick();

        waitFor(() -> DataManager.getInstance().getUserInfo().isLogin());
        assertEquals("SX2001102", mServer.store().tokenOwner(
                DataManager.getInstance().getUserInfo().getLoginBean().getAccessToken()));
        // After a successful verification login, VerificationActivity closes itself with 1001.
        assertTrue(verify.isFinishing());
        assertEquals(1001, shadowOf(verify).getResultCode());

        // 登录页收到 1001 也以 1001 关闭
        shadowOf(login).receiveResult(next, 1001, null);
        // receiveResult delivers the result directly, so LoginActivity must already be finishing
        // with 1001 without any looper idle.
        assertTrue(login.isFinishing());
        assertEquals(1001, shadowOf(login).getResultCode());
    }
}
