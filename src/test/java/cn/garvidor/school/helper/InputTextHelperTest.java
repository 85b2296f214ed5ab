/*
 * Builds the real LoginActivity and checks that the commit button's enabled state follows the text
 * in both the account and the password field as either changes. tearDown resets the crash handler
 * through ScreenTestSupport after each test.
 */
package cn.garvidor.school.helper;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.view.user.LoginActivity;

/** The login screen's commit button is enabled only while both account and password have text. */
@RunWith(RobolectricTestRunner.class)
public class InputTextHelperTest {

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void commitIsEnabledOnlyWhenEveryFieldHasText() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.activity_login_account_et);
        EditText password = activity.findViewById(R.id.activity_login_password_et);
        View commit = activity.findViewById(R.id.activity_login_commit_tv);
        // Both fields start empty, so the button starts disabled.
        assertFalse(commit.isEnabled());

        account.setText("sx2001101");
        // Text in one field alone is not enough.
        assertFalse(commit.isEnabled());
        password.setText("Student@2001");
        assertTrue(commit.isEnabled());

        // Emptying a field disables the button again, so the state is recomputed on every change
        // rather than kept once enabled.
        account.setText("");
        assertFalse(commit.isEnabled());
    }
}
