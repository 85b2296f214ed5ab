/*
 * Drives the home grid into the all-applications page under Robolectric, with a logged-in account
 * stored in DataManager and a CampusServer running for the test. It builds HomeActivity, finds the
 * HomeV2Fragment's module grid, waits until the server data and the trailing cells are in, then
 * clicks the cell before last and captures the started intent. ModuleAllActivity is built from
 * that intent, and the first app of its first group is clicked; the started WebActivity must carry
 * the same redirect as the first module held in DataManager's home bean. setUp and tearDown share
 * the server and the global DataManager state, so logout and stopping the server run after every
 * test.
 */
package cn.garvidor.school.ui.real.view.home2;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.home.ModuleAdapter;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.web.WebActivity;

/** 首页格子的“全部”打开全部应用页：第一组是“我的应用”（带展开更多的页脚），点其中的应用打开它的网页 */
@RunWith(RobolectricTestRunner.class)
public class ModuleAllActivityTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        mServer = CampusServer.start();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        // The account is stored before any activity is built, so every screen created in the test
        // sees a logged-in user.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    /**
     * Measures and lays out the list in a fixed 1080x1920 box so RecyclerView binds view holders;
     * without this pass findViewHolderForAdapterPosition returns null. It still returns null for a
     * position that doesn't fit on screen, and then itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void allModulesOpensFromTheHomeAndItsModulesOpen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = null;
        // Keeps the last HomeV2Fragment found; if none is attached, page stays null and the next
        // findViewById throws.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeV2Fragment) {
                page = fragment.getView();
            }
        }
        RecyclerView modules = page.findViewById(R.id.fragment_home_module_rv);
        ModuleAdapter grid = (ModuleAdapter) modules.getAdapter();
        // The grid is ready only when it holds more than two items and the last one is the "编辑"
        // cell.
        waitFor(() -> grid.getItemCount() > 2 && "编辑".equals(grid.getData().get(grid.getItemCount() - 1).getName()));
        // The grid holds every module plus two extra cells, so with 6 modules it has 8 items and
        // position 6 (itemCount - 2) is the cell before the edit cell.
        waitFor(() -> DataManager.getInstance().getHomeV2Bean().getModuleList().size() == grid.getItemCount() - 2);
        // Captured before navigating so the redirect can be compared after the web intent is read.
        ModuleBean mine = DataManager.getInstance().getHomeV2Bean().getModuleList().get(0);

        // Drops launches recorded earlier so the next intent read is the one from this click.
        shadowOf(home).clearNextStartedActivities();
        row(modules, grid.getItemCount() - 2).performClick();
        Intent toAll = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ModuleAllActivity.class.getName(), toAll.getComponent().getClassName());
        // Robolectric only records the launch, so the activity is built here from the captured
        // intent.
        ActivityController<ModuleAllActivity> controller = Robolectric.buildActivity(ModuleAllActivity.class, toAll).setup();
        ModuleAllActivity all = controller.get();
        // Runs posted main-thread work so the group list is filled before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        View myGroup = row(all.findViewById(R.id.activity_module_all_rv), 0);
        assertEquals("我的应用", ((TextView) myGroup.findViewById(R.id.item_module_all_type_tittle_tv)).getText().toString());
        RecyclerView myApps = myGroup.findViewById(R.id.item_module_all_type_content_rv);
        row(myApps, 0).performClick();
        Intent web = shadowOf(all).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(mine.getRedirect(), web.<ModuleBean>getParcelableExtra(OpenApplicationManager.KEY_WEB_CONTENT).getRedirect());
        // Moves the activity through the end of its lifecycle once the assertions are done.
        controller.pause().stop().destroy();
    }
}
