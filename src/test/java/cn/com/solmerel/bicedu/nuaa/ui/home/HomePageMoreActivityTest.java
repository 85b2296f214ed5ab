/*
 * Drives the all-apps screen into the module editor under Robolectric, removes one module there,
 * and checks three results: what the finish click sends to the stub campus server, what is saved
 * locally, and what the all-apps screen then shows. Before each test, setUp resets xUtils, starts
 * the server, logs in and stores a home bean; tearDown stops the server, and both clear the crash
 * handler. The all-apps activity starts the editor for a result, and at the end the test hands
 * that result back to it by hand.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.HomepageModuleMoreV2Activity;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** 全部应用：编辑"我的应用"，完成时把新顺序存到服务端，存进 homeBean 并回结果 10 */
@RunWith(RobolectricTestRunner.class)
public class HomePageMoreActivityTest {

    /**
     * Returned by the support start call; the test reads the requests it recorded through its
     * store.
     */
    private CampusServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        server = OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        OlderTestSupport.storeHomeBean();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void savingMyModulesReachesTheServer() throws Exception {
        HomepageModuleMoreV2Activity all = Robolectric.buildActivity(HomepageModuleMoreV2Activity.class).setup().visible().get();
        // The all-apps screen starts the editor for a result, so the started intent is taken from
        // the shadow instead of being launched by Robolectric.
        all.findViewById(R.id.activity_homepage_more_v2_edit_commit_tv).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(all).getNextStartedActivityForResult();
        assertEquals(HomePageMoreActivity.class.getName(), edit.intent.getComponent().getClassName());

        // The editor is built from that recorded intent so it receives the same extras the
        // all-apps screen sent.
        HomePageMoreActivity more = Robolectric.buildActivity(HomePageMoreActivity.class, edit.intent).setup().visible().get();
        // Advances the paused main looper by a second so work posted with a delay runs before the
        // editor's views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView commit = more.findViewById(R.id.activity_homepage_more_edit_commit_tv);
        assertEquals("完成", commit.getText().toString());
        // 去掉第一个（课表查询），完成
        RecyclerView mine = more.findViewById(R.id.activity_homepage_more_sort_rv);
        // Clicks the icon in the first sort row; per the comment above, this drops the first
        // module and leaves three to save.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_homepage_card_sort_iv).performClick();
        commit.performClick();

        // The save goes over the network off the main thread, so the test polls until exactly one
        // user-config request has arrived.
        waitFor(() -> server.store().received(CampusStore.USER_CONFIG).size() == 1);
        JsonObject saved = server.store().received(CampusStore.USER_CONFIG).get(0);
        assertEquals("SX2001101", saved.get("xgh").getAsString());
        // Each remaining module id is paired with its new position: 103 at 0, 104 at 1, 105 at 2.
        assertEquals("103-0,104-1,105-2", saved.get("moduleid").getAsString());
        waitFor(more::isFinishing);
        // The same code 10 is handed back to the all-apps screen below.
        assertEquals(10, shadowOf(more).getResultCode());
        List<String> names = new ArrayList<>();
        // Reads the home bean back from shared preferences and lists its module names, to confirm
        // the local copy follows the saved order.
        for (HomepageModuleBean module : GsonUtils.getBean((String) SPUtils.getSysInfo(app, "homeBean", ""), HomepageBean.class).getModuleList()) {
            names.add(module.getName());
        }
        assertEquals(List.of("一卡通", "校园资讯", "帮助手册"), names);

        // 回到全部应用：顶上的"我的应用"按新的 homeBean 重排（占位一项 + 3 个）
        shadowOf(all).receiveResult(edit.intent, 10, null);
        RecyclerView strip = all.findViewById(R.id.activity_homepage_module_more_v2_module_sort_rv);
        // Four items: one placeholder plus the three remaining modules.
        assertEquals(4, strip.getAdapter().getItemCount());
    }
}
