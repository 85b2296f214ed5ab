/*
 * Opens the newer "mine" tab of HomeActivity through openMineTab, once for a logged-in user and
 * once for a guest. For the logged-in user it checks the greeting, the account, the four apps the
 * CampusServer returns (first and last titles), and that the gear starts SettingActivity. For the
 * guest it waits for a non-empty app list, expects an empty account text, and expects a tap on the
 * name to start LoginActivity. tearDown clears the MineV2 bean in DataManager before logging out,
 * so a bean stored by one test is not seen by the next.
 */
package cn.garvidor.school.ui.real.view.mine2;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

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
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.setting.SettingActivity;

/** 首页的“我的”标签：登录后显示姓名、学工号和服务端按角色给的应用列表，齿轮打开设置 */
@RunWith(RobolectricTestRunner.class)
public class MineV2FragmentTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        DataManager.getInstance().setMineV2Bean(null);
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    private static HomeActivity openMineTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_nuaa_tab_mine_ll).performClick();
        // idleFor also advances the main looper clock by one second, so tasks delayed by up to
        // that much after the tab click run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInUserSeesNameAndTheServersAppList() throws Exception {
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        bean.setName("林晓");
        // Stored before openMineTab builds the activity, so the tab reads a logged-in user.
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));

        HomeActivity home = openMineTab();
        assertEquals("你好，林晓", text(home, R.id.fragment_mine_name_tv));
        assertEquals("SX2001101", text(home, R.id.fragment_mine_account_tv));

        RecyclerView apps = home.findViewById(R.id.fragment_mine_module_rv);
        // Four is the app count the server gives this account.
        waitFor(() -> apps.getAdapter().getItemCount() == 4);
        // Lets the list lay out its children; getChildAt uses on-screen child order, which matches
        // adapter order only while the list sits at its top.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课表查询", ((TextView) apps.getChildAt(0).findViewById(R.id.item_mine_item_tv)).getText().toString());
        // Child 3 is the last of the four apps.
        assertEquals("帮助手册", ((TextView) apps.getChildAt(3).findViewById(R.id.item_mine_item_tv)).getText().toString());

        // The gear is the view that opens settings.
        home.findViewById(R.id.fragment_mine_setting_alpha_iv).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestStaysOnMineTabAndTheNameOpensLogin() throws Exception {
        HomeActivity home = openMineTab();
        RecyclerView apps = home.findViewById(R.id.fragment_mine_module_rv);
        // The adapter may still be unset when polling starts, so it is checked for null before its
        // count.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A guest has no account, so the account line is empty.
        assertEquals("", text(home, R.id.fragment_mine_account_tv));

        home.findViewById(R.id.fragment_mine_name_tv).performClick();
        // Tapping the name as a guest must start the login screen instead of changing tabs.
        assertEquals(cn.garvidor.school.ui.real.view.user.LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
