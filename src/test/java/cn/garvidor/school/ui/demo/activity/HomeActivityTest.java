/*
 * Drives the older five-tab HomeActivity against a CampusServer stub, with a fixed account marked
 * as logged in. The two outer tabs page the ViewPager to positions 0 and 4, which hold
 * HomeFragment and MineFragment. The second tab starts WebActivity for the first module of the
 * system setting's home menu and leaves the pager on page 0. setUp and tearDown clear the default
 * crash handler around each test, and tearDown logs out and stops the server, so singleton login
 * state and cookies do not reach the next test.
 */
package cn.garvidor.school.ui.demo.activity;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.home.HomeFragment;
import cn.garvidor.school.ui.real.view.mine.MineFragment;
import cn.garvidor.school.ui.real.view.web.WebActivity;

/** 旧版五栏首页：首页、我的两栏翻页，中间三栏按菜单打开应用，不翻页 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Stub server started in setUp and stopped in tearDown, one per test.
     */
    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        mServer = CampusServer.start();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        // User info is set before the activity is built, so the screen starts with this account
        // logged in.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void homeAndMineTabsTurnThePagesAndAMiddleTabOpensItsModule() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.fragment_home_news_vp);
        ViewGroup tabs = home.findViewById(R.id.activity_home_tab_ll);
        assertEquals(5, tabs.getChildCount());
        // instantiateItem returns the fragment the adapter holds for a position; page 0 must be
        // HomeFragment.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeFragment);

        tabs.getChildAt(4).performClick();
        // Idling the main looper runs the work the click queued before the pager position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 4) instanceof MineFragment);
        tabs.getChildAt(0).performClick();
        // Tapping tab 0 is checked without idling the looper, and the pager is back on page 0.
        assertEquals(0, pager.getCurrentItem());

        // 第二栏是菜单的第一个应用：打开它的网页，页面不动
        ModuleBean first = DataManager.getInstance().getSystemSetting().getHomeMenuBeanList().get(0);
        // Child 1 is the second tab and stands for menu item 0, so the intent must carry that
        // module's redirect.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // getNextStartedActivity returns the intent the click recorded; the pager position is
        // checked first to show that the tap did not turn the page.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(first.getRedirect(),
                web.<ModuleBean>getParcelableExtra(OpenApplicationManager.KEY_WEB_CONTENT).getRedirect());
    }
}
