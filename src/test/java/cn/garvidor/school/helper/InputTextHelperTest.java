package cn.garvidor.school.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A login-style form: the commit button is enabled only while every field has text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputTextHelperTest {

    @Test
    public void commitIsEnabledOnlyWhenEveryFieldHasText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        EditText account = new EditText(activity);
        EditText password = new EditText(activity);
        Button commit = new Button(activity);
        layout.addView(account);
        layout.addView(password);
        layout.addView(commit);
        activity.setContentView(layout);

        InputTextHelper.with(activity).addView(account).addView(password).setMain(commit).build();
        assertFalse(commit.isEnabled());

        account.setText("20230001");
        assertFalse(commit.isEnabled());
        password.setText("secret");
        assertTrue(commit.isEnabled());

        account.setText("");
        assertFalse(commit.isEnabled());
    }
}
