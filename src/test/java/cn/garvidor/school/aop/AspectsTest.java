/*
 * Checks two woven behaviours under Robolectric: a second click on a dialog's confirm button
 * within the click interval is ignored, and opening a module while logged out starts the login
 * screen instead of the module. setUp initialises the activity stack manager and Hawk storage,
 * then builds a plain Activity. That activity is the dialog's context, and its started intents are
 * what the login test inspects, so OpenApplicationManager is expected to start activities from it.
 */
package cn.garvidor.school.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.garvidor.school.R;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.ui.real.view.web.WebActivity;

/** The woven aspects: a repeat click is dropped, a module that needs login opens the login screen first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AspectsTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bare Activity gets an AppCompat theme so the dialog's layout is inflated against it.
        mActivity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @Test
    public void singleClickDropsARepeatClickWithinItsInterval() {
        AtomicInteger confirms = new AtomicInteger();
        MessageDialog.Builder builder = new MessageDialog.Builder(mActivity)
                .setMessage("确定退出吗？")
                .setAutoDismiss(false)
                .setListener(dialog -> confirms.incrementAndGet());
        builder.show();
        View confirm = builder.findViewById(R.id.tv_ui_confirm);

        confirm.performClick();
        // This click comes straight after the first, inside the interval, so the listener still
        // has run only once.
        confirm.performClick();
        assertEquals(1, confirms.get());

        // Moving the main looper on 1001 ms takes the clock past the interval, which the test
        // expects to be at most that long, so the third click counts and the total becomes 2.
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        confirm.performClick();
        assertEquals(2, confirms.get());
    }

    @Test
    public void checkLoginOpensTheLoginScreenWhenNobodyIsLoggedIn() {
        ModuleBean module = new ModuleBean("成绩查询", "https://m.school.example/score", false);

        // With the login flag false, openApp starts LoginActivity.
        DataManager.getInstance().setUserInfo(DataManager.getInstance().getUserInfo().setLogin(false));
        OpenApplicationManager.getInstance().openApp(module);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // No second intent follows, so the module's own screen is not opened alongside the login
        // screen.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // The same module with the flag set to true goes straight to WebActivity.
        DataManager.getInstance().setUserInfo(DataManager.getInstance().getUserInfo().setLogin(true));
        OpenApplicationManager.getInstance().openApp(module);
        started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
    }
}
