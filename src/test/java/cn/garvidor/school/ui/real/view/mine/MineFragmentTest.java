/*
 * Checks the older "mine" tab of the demo HomeActivity: with a logged-in bean carrying a name and
 * account stored in DataManager, the fifth tab is clicked and the header must show the greeting
 * and the account. Once the CampusServer responds, the grouped app list must hold two groups; the
 * first group's inner list is laid out and its first row clicked, which must start WebActivity
 * with a redirect built from the server url plus "/page/schedule". Login is set inside the test,
 * so setUp only starts the server.
 */
package cn.garvidor.school.ui.real.view.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** 旧版“我的”标签：登录用户的姓名和学工号，服务端按区分组的应用（空区不列），点应用打开它的网页 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    /**
     * Lays out the list in a fixed box so view holders are bound; positions that don't fit on
     * screen have no holder and throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheLoggedInUserAndTheirApps() throws Exception {
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        bean.setName("林晓");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.activity_home_tab_ll)).getChildAt(4).performClick();
        // Runs the work posted by the tab click so the mine views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("你好，林晓", ((TextView) home.findViewById(R.id.fragment_mine_name_tv)).getText().toString());
        assertEquals("SX2001101", ((TextView) home.findViewById(R.id.fragment_mine_account_tv)).getText().toString());

        RecyclerView groups = home.findViewById(R.id.fragment_mine_rv);
        // Two groups: per the class comment, areas with no apps are left out.
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        // The group row holds its own RecyclerView, which needs its own layout pass through row
        // before its rows exist.
        RecyclerView common = row(groups, 0).findViewById(R.id.item_fragment_mine_rv);
        // 点的是整行：名字在可点的行里
        View app = row(common, 0).findViewById(R.id.item_mine_item_root_ll);
        assertEquals("课表查询", ((TextView) app.findViewById(R.id.item_mine_item_tv)).getText().toString());
        // Clears earlier launches so the next intent read comes from the app click.
        shadowOf(home).clearNextStartedActivities();
        app.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The expected redirect is built from mServer.url(), so it follows whatever address the
        // server was started on.
        assertEquals(mServer.url() + "/page/schedule",
                web.<ModuleBean>getParcelableExtra(OpenApplicationManager.KEY_WEB_CONTENT).getRedirect());
    }
}
