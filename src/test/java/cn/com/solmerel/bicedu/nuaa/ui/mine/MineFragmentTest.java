package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.garvidor.school.stub.server.CampusServer;

/** 我的页签：显示存下的用户（姓名、学工号、头像）和服务端的模块，打开设置和身份码 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        CampusServer server = OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setUserInfo(app, "userName", "林晓");
        SPUtils.setUserInfo(app, "avatar", server.url() + "/img/avatar-SX2001101.png");
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /**
     * Collects the text of every TextView under view, depth first, into out; a view that is
     * neither a TextView nor a group adds nothing. This reads what the module RecyclerView shows
     * without knowing its item layouts.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheStoredUserAndOpensSettingsAndTheIdentityCode() throws Exception {
        // Child 4 of the tab bar is the mine tab; idling the main looper afterwards runs the
        // queued fragment work so the tab's views can be found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewGroup) main.findViewById(R.id.activity_main_tabbar_ll)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("林晓", ((TextView) main.findViewById(R.id.fragment_mine_name_tv)).getText().toString());
        assertEquals("SX2001101", ((TextView) main.findViewById(R.id.fragment_mine_account_tv)).getText().toString());
        ImageView avatar = main.findViewById(R.id.fragment_mine_icon_iv);
        // The avatar loads asynchronously from the server, so the test polls until the image view
        // holds a BitmapDrawable.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        RecyclerView modules = main.findViewById(R.id.fragment_mine_data_iv);
        List<String> shown = new ArrayList<>();
        // The list is rebuilt on each poll and cleared first, so text from an earlier pass does
        // not pile up; polling stops once one known module title appears, and the others are
        // checked after.
        waitFor(() -> {
            shown.clear();
            texts(modules, shown);
            return shown.contains("我的借阅");
        });
        assertTrue(shown.containsAll(List.of("虚拟校园卡", "我的工资", "体检报告")));
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true); // 下拉刷新：头部随之变化，列表重新取数后收起
        waitFor(() -> !swipe.isRefreshing());

        main.findViewById(R.id.fragment_mine_setup_iv).performClick();
        assertEquals(MineSetupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(310); // xUtils 不理（按真实时钟）300 毫秒内的第二次点击
        main.findViewById(R.id.fragment_mine_code_iv).performClick();
        assertEquals(MineUserCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modulesThatDoNotParseKeepTheStoredOnes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewGroup) main.findViewById(R.id.activity_main_tabbar_ll)).getChildAt(4).performClick();
        Context app = RuntimeEnvironment.getApplication();
        // Waiting until the stored module JSON contains a known title makes sure the first server
        // reply was saved before the test takes its snapshot.
        waitFor(() -> ((String) SPUtils.getSysInfo(app, "mineModuleBean", "")).contains("我的借阅"));
        String stored = (String) SPUtils.getSysInfo(app, "mineModuleBean", "");
        MineFragment mine = null;
        // The last MineFragment among the activity's fragments is kept; if none is attached, mine
        // stays null and the reflection below fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            mine = fragment instanceof MineFragment ? (MineFragment) fragment : mine;
        }
        // a reply whose data is a list, not the groups; then a refresh without network redraws from it
        Field reply = MineFragment.class.getDeclaredField("strMineModule");
        reply.setAccessible(true);
        reply.set(mine, "[]");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mine.onRefresh();

        // Comparing the whole string shows the unparseable reply neither replaced nor cleared the
        // stored copy.
        assertEquals(stored, SPUtils.getSysInfo(app, "mineModuleBean", ""));
    }
}
