/*
 * Opens the older HomeActivity with a logged-in account and finds the view of its HomeFragment
 * among the support fragments. The test waits until the module grid holds more than one entry,
 * checks the first name and the trailing "更多" entry, and checks that the backlog badge is visible
 * with the count 5 from the server. It then taps the first module and expects WebActivity with the
 * stub server's schedule page. tearDown also clears the cached home data in DataManager, so a
 * later test does not start from this test's cache.
 */
package cn.garvidor.school.ui.real.view.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.demo.activity.HomeActivity;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.web.WebActivity;

/** 旧版首页标签：先显示缓存，2 秒后从服务端刷新出应用格子（末尾“更多”）和待办角标，点应用打开它的网页 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        mServer = CampusServer.start();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        // The cached home data is shown before the server refresh, so it is dropped here along
        // with the login.
        DataManager.getInstance().setHomeBean(null);
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void showsTheServersHomeDataAndAModuleOpensItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = null;
        // page stays null if no HomeFragment is attached, and the findViewById below then fails
        // the test.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView modules = page.findViewById(R.id.fragment_home_head_module_rv);
        // waitFor moves the looper clock forward while polling, so the delayed refresh gets to
        // run; the grid must hold more than one entry, so a grid with only a single entry does not
        // end the wait.
        waitFor(() -> modules.getAdapter().getItemCount() > 1);
        ModuleAdapter adapter = (ModuleAdapter) modules.getAdapter();
        assertEquals("课表查询", adapter.getData().get(0).getName());
        assertEquals("更多", adapter.getData().get(adapter.getItemCount() - 1).getName());
        // 待办角标：服务端的资讯数
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_homepage_header_backlog_fl).getVisibility());
        assertEquals("5", ((TextView) page.findViewById(R.id.fragment_homepage_header_backlog_tv)).getText().toString());

        // Laying the list out binds the holder at position 0 so its item view can be clicked.
        modules.measure(0, 0);
        modules.layout(0, 0, 1080, 1920);
        // Starts recorded while the screen was built are cleared, so the next started activity
        // comes from this click.
        shadowOf(home).clearNextStartedActivities();
        modules.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The redirect must be the stub server's own URL plus /page/schedule, so the link came
        // from the server's reply and not from the cache.
        assertEquals(mServer.url() + "/page/schedule",
                web.<ModuleBean>getParcelableExtra(OpenApplicationManager.KEY_WEB_CONTENT).getRedirect());
    }
}
