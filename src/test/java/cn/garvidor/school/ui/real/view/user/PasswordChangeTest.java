/*
 * Exercises the two password-change screens against a CampusServer, with DataManager holding a
 * logged-in user before each test. ResetPasswordActivity is checked end to end. A valid change
 * updates the server password, logs out, finishes the screen and starts LoginActivity with the
 * account and new password. A mismatched confirmation or a wrong old password must leave
 * everything unchanged. UpdatePasswordActivity is checked field by field: after each setText the
 * test reads the TextInputLayout errors and whether the commit button is enabled. tearDown logs
 * out and stops the server.
 */
package cn.garvidor.school.ui.real.view.user;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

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
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 修改密码：ResetPasswordActivity（设置里打开的那一个）改成功后退出登录并带新密码重开登录页；
 * UpdatePasswordActivity 的输入规则（长度、与原密码相同、两次不一致、字符种类）决定提交按钮。
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    /**
     * Started before each test; store().password is read to see whether the password on the server
     * really changed.
     */
    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        // Only the account is set on the login bean; it names the server account whose password
        // the tests try to change.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    /**
     * Shorthand for setText on an EditText found by id; the UpdatePasswordActivity fields used
     * below are looked up the same way.
     */
    private static void set(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changedPasswordLogsOutAndReopensLoginWithIt() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        set(activity, R.id.activity_reset_password_old_et, "Student@2001");
        set(activity, R.id.activity_reset_password_new_et, "Campus#2026");
        set(activity, R.id.activity_reset_password_renew_et, "Campus#2026");
        // Old password correct and both new entries equal, so this submit is expected to succeed.
        activity.findViewById(R.id.activity_reset_password_renew_commit_btn).performClick();

        // The server password is awaited first and the logout second, so both are known to have
        // happened before the looper is advanced.
        waitFor(() -> "Campus#2026".equals(mServer.store().password("SX2001101")));
        waitFor(() -> !DataManager.getInstance().getUserInfo().isLogin());

        // 1.6 seconds of looper time lets the delayed finish and the LoginActivity start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The new credentials travel in a bundle under ACTIVITY_BUNDLE_KEY, so the reopened login
        // page receives the account and new password together.
        Bundle bundle = login.getBundleExtra("ACTIVITY_BUNDLE_KEY");
        assertEquals("SX2001101", bundle.getString("USER_ACCOUNT"));
        assertEquals("Campus#2026", bundle.getString("USER_PASSWORD"));
    }

    @Test
    public void mismatchedOrWrongPasswordsKeepTheAccountLoggedIn() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        set(activity, R.id.activity_reset_password_old_et, "Student@2001");
        set(activity, R.id.activity_reset_password_new_et, "Campus#2026");
        set(activity, R.id.activity_reset_password_renew_et, "Campus#2027");
        // First attempt: the confirmation differs from the new password.
        activity.findViewById(R.id.activity_reset_password_renew_commit_btn).performClick();

        set(activity, R.id.activity_reset_password_old_et, "Student@2000");
        set(activity, R.id.activity_reset_password_new_et, "Campus#2026");
        set(activity, R.id.activity_reset_password_renew_et, "Campus#2026");
        // Second attempt: the new entries match but the old password is wrong.
        activity.findViewById(R.id.activity_reset_password_renew_commit_btn).performClick();

        // The real sleep gives any request handled off the main thread time to answer before the
        // looper is advanced, so a late reply cannot slip past the assertions.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The server still holds the original password, so neither attempt went through.
        assertEquals("Student@2001", mServer.store().password("SX2001101"));
        assertTrue(DataManager.getInstance().getUserInfo().isLogin());
        assertFalse(activity.isFinishing());
        // Nothing was started, so the login page was never reopened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updatePasswordRulesGateTheCommitButton() throws Exception {
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        TextInputLayout newTil = activity.findViewById(R.id.activity_reset_password_new_til);
        android.view.View commit = activity.findViewById(R.id.activity_reset_password_renew_commit_btn);

        set(activity, R.id.activity_reset_password_old_tie, "Student@2001");
        set(activity, R.id.activity_reset_password_new_tie, "Ab#1");
        // "Ab#1" mixes several character kinds but is only four characters long, so the length
        // error is the one expected.
        assertEquals(activity.getString(R.string.reset_password_input_length_error), newTil.getError().toString());
        set(activity, R.id.activity_reset_password_new_tie, "Student@2001");
        // Reusing the old password shows the same-as-old hint even though it meets length and
        // variety.
        assertEquals(activity.getString(R.string.reset_password_input_same_hint), newTil.getError().toString());
        set(activity, R.id.activity_reset_password_new_tie, "campus2026");
        // "campus2026" is long enough and differs from the old password but has only lower-case
        // letters and digits, so the character-variety error is shown.
        assertEquals(activity.getString(R.string.reset_password_input_hard_error), newTil.getError().toString());
        set(activity, R.id.activity_reset_password_new_tie, "Campus#2026");
        // A valid new password clears the error, yet commit stays disabled while the confirmation
        // is empty.
        assertNull(newTil.getError());
        assertFalse(commit.isEnabled());
        set(activity, R.id.activity_reset_password_renew_tie, "Campus#2027");
        // A confirmation that differs puts an error on the confirm layout and keeps commit
        // disabled.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.activity_reset_password_renew_til)).getError());
        assertFalse(commit.isEnabled());

        set(activity, R.id.activity_reset_password_renew_tie, "Campus#2026");
        // Commit becomes enabled only once the confirmation matches.
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The click sends the change; the server store holding the new password is the end
        // condition.
        waitFor(() -> "Campus#2026".equals(mServer.store().password("SX2001101")));
    }
}
