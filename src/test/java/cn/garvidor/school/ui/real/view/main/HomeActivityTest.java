package cn.garvidor.school.ui.real.view.main;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.http.cookie.SPCookieStore;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.message2.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        // the cookie store is a process-wide singleton: drop a session cookie an earlier test left behind
        Field cookies = SPCookieStore.class.getDeclaredField("mCookies");
        // mCookies is private, so reflection reaches it, and the map is cleared in place on the
        // singleton instance.
        cookies.setAccessible(true);
        ((Map<?, ?>) cookies.get(SPCookieStore.getInstance())).clear();
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void messageTabAsksForLoginWhenLoggedOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.fragment_home_news_vp);

        home.findViewById(R.id.activity_nuaa_tab_message_ll).performClick();
        // Idling the main looper runs the work the click queued, so the dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(containsText(dialog.getWindow().getDecorView(), "尚未登录，点击确定进行登录"));
        // Page 0 means the pager did not switch to the message tab.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void messageTabBadgeShowsTheUsersUnreadCount() throws Exception {
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        // Only the account is set on the login bean: the badge test needs a logged-in account, not
        // a real login against the server.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // 替身服务端里这个账号有两条未办
        TextView badge = home.findViewById(R.id.activity_nuaa_tab_message_count_tv);
        // The count arrives asynchronously, so the badge is polled until it becomes visible.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void webTabIsBuiltAgainWhenTheScreenIsRecreated() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.fragment_home_news_vp)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate(); // as after a configuration change: the system makes the tabs again
        shadowOf(Looper.getMainLooper()).idle();

        boolean shown = false;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // The check passes if any fragment of the recreated activity is a resumed WebFragment
            // whose view holds the title text.
            shown |= fragment instanceof WebFragment && fragment.isResumed() && containsText(fragment.getView(), "校园资讯");
        }
        assertTrue(shown);
    }

    private static boolean containsText(View view, String text) {
        // contentEquals compares against the CharSequence directly, so styled text matches by its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
