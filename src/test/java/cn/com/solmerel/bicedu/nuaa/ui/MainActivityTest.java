/*
 * Tests MainActivity against the server that OlderTestSupport starts before each test and stops
 * after it. The texts helper collects every TextView's text under a view into a list, so whole
 * screens can be compared by their words. opened idles the looper and returns the class of the
 * next started activity. The tests cover the five tab titles, the home modules and cards loaded
 * from the server, and what each module, card "more" link and header icon opens. They also cover
 * the reordering after the module editor returns, the login prompt and result handling of the
 * foot-menu tabs, and the double back press that exits.
 */
package cn.com.solmerel.bicedu.nuaa.ui;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageFragment;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageMoreCardActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageSearchActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.HomepageModuleMoreV2Activity;
import cn.com.solmerel.bicedu.nuaa.ui.message.HomePageNewsMoreV2Activity;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.widget.TabbarView;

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

/** 旧版主界面：五个页签（底部菜单页签要登录，打开其网页），首页页签显示替身服务端的首页数据并打开各首页界面 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private CampusServer server;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        server = OlderTestSupport.start();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /**
     * Walks depth-first with children in index order, so the list follows layout order; views that
     * are neither TextViews nor groups add nothing.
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

    private static String opened(MainActivity main) {
        // Clicks may post their work, so the looper is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fiveTabsAndTheHomeTabShowsTheHomeData() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        ViewGroup bar = main.findViewById(R.id.activity_main_tabbar_ll);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Titles are read through TabbarView's title view, in bar order.
            tabs.add(((TabbarView) bar.getChildAt(i)).getmTitle().getText().toString());
        }
        assertEquals(List.of("首页", "云盘", "办事大厅", "资讯", "我的"), tabs);

        RecyclerView modules = main.findViewById(R.id.fragment_homepage_module_rv);
        // The module list fills in from the server asynchronously; its five items are four modules
        // plus the trailing 更多 entry.
        waitFor(() -> modules.getAdapter().getItemCount() == 5);
        List<String> shown = new ArrayList<>();
        texts(modules, shown);
        // The card list's texts are added to the same list so that one containsAll check covers
        // both modules and card names.
        texts((ListView) main.findViewById(R.id.fragment_homepage_card_lv), shown);
        assertTrue(shown.containsAll(List.of("课表查询", "一卡通", "校园资讯", "帮助手册", "更多", "学习天地", "图书馆", "报修")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_homepage_banner).getVisibility());

        // 不需登录的模块进旧版网页容器
        modules.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_homepage_card_root_ll).performClick();
        ShadowActivity.IntentForResult web = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OpenWebActivity.class.getName(), web.intent.getComponent().getClassName());
        // The help module's link is built on the server's base URL with /page/help appended.
        assertEquals(server.url() + "/page/help", web.intent.getStringExtra("url"));

        // 最后一项"更多"打开全部应用，标题栏打开搜索和提醒
        modules.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_homepage_card_root_ll).performClick();
        ShadowActivity.IntentForResult all = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HomepageModuleMoreV2Activity.class.getName(), all.intent.getComponent().getClassName());
        // 改了"我的应用"回来（结果 10）：按存下的 homeBean 重排
        SPUtils.setSysInfo(main, "homeBean", "{\"moduleList\":[{\"id\":\"105\",\"name\":\"帮助手册\"}]}");
        shadowOf(main).receiveResult(all.intent, 10, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> mine = new ArrayList<>();
        texts(modules, mine);
        // Empty strings are dropped because the item views also contain TextViews with no text.
        mine.removeIf(String::isEmpty);
        assertEquals(List.of("帮助手册", "更多"), mine);
        main.findViewById(R.id.fragment_homepage_search_iv).performClick();
        assertEquals(HomePageSearchActivity.class.getName(), opened(main));
        Thread.sleep(310);
        main.findViewById(R.id.fragment_homepage_message_iv).performClick();
        assertEquals(HomePageNewsMoreV2Activity.class.getName(), opened(main));
    }

    @Test
    public void aCardsMoreShowsAllItsModules() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView cards = main.findViewById(R.id.fragment_homepage_card_lv);
        // Waits for the single card row to be laid out.
        waitFor(() -> cards.getChildCount() == 1);
        View more = cards.getChildAt(0).findViewById(R.id.item_homepage_module_head_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();

        // The card screen is built from the intent the more link started, so it receives that
        // card's data.
        HomePageMoreCardActivity card = Robolectric.buildActivity(HomePageMoreCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        List<String> shown = new ArrayList<>();
        texts(card.findViewById(R.id.view_top_bar_title_tv), shown);
        texts(card.findViewById(R.id.item_homepage_card_more_rc), shown);
        // The title comes first, then each of the card's modules followed by its sub-line, in
        // order.
        assertEquals(List.of("学习天地", "图书馆", "借阅与座位", "报修", "宿舍与教室报修", "成绩查询", "历年成绩"), shown);
    }

    @Test
    public void aFootMenuTabAsksForLoginElseOpensItsPageAndBackTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup bar = main.findViewById(R.id.activity_main_tabbar_ll);
        // The first fragment is the home page, used to see which tab is showing.
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);

        // Without a login, tab 1 shows the login prompt and the home page stays visible.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        List<String> shown = new ArrayList<>();
        texts(prompt.getContentView(), shown);
        assertTrue(shown.contains("该应用登录后才能使用，确定登录？"));
        assertTrue(home.isVisible());
        prompt.dismiss();

        // 登录后：打开底部菜单的网页（请求 400）；网页回 20 时回到首页页签
        OlderTestSupport.login("SX2001101", "Student@2001");
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult web = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OpenWebActivity.class.getName(), web.intent.getComponent().getClassName());
        // Request code 400, with the tab's own title passed as the page title.
        assertEquals(400, web.requestCode);
        assertEquals("办事大厅", web.intent.getStringExtra("title"));
        // Switching to tab 4 hides the home page, so the later return to home can be observed.
        bar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isVisible());
        // Result 20 from the web page switches back to the home tab.
        shadowOf(main).receiveResult(web.intent, 20, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back press does not finish the activity; the second press right after it does.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
