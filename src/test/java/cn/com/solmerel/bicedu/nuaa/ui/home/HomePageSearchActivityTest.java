/*
 * Searches modules on the home search screen, then checks the saved history on a second launch.
 * found types a query, clicks search, drains the main looper and reads each result row by asking
 * the adapter for its view. The test searches twice, finishes the screen, then opens a fresh one
 * and checks the order and row layout of the history strip. No login is done; setUp only starts
 * the stub server and stores the home bean.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 首页搜索：按名称、说明或拼音找全部应用里的模块；点"搜索"的词记进历史，下次打开按新到旧排成流式的几行 */
@RunWith(RobolectricTestRunner.class)
public class HomePageSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.storeHomeBean();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /**
     * getView is called with no recycled view, so each row is inflated anew and its name can be
     * read even when the ListView has not laid it out.
     */
    private static List<String> found(HomePageSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.activity_homepage_search_content_et)).setText(text);
        search.findViewById(R.id.activity_homepage_search_search_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = search.findViewById(R.id.activity_homepage_search_result_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            TextView name = results.getAdapter().getView(i, null, results).findViewById(R.id.item_search_name_tv);
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void findsAModuleAndKeepsTheHistory() throws Exception {
        HomePageSearchActivity search = Robolectric.buildActivity(HomePageSearchActivity.class).setup().visible().get();
        assertEquals(List.of("成绩查询"), found(search, "成绩"));
        // Waits past the 300 ms real-clock window so the second search click is not ignored.
        Thread.sleep(310);
        // A pinyin query must still find the module.
        assertEquals(List.of("校车"), found(search, "xiaoche"));
        search.finish();

        HomePageSearchActivity again = Robolectric.buildActivity(HomePageSearchActivity.class).setup().visible().get();
        RecyclerView history = again.findViewById(R.id.pop_search_history_rv);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> words = new ArrayList<>();
        // Reads attached children, so only the history rows the strip has laid out are counted.
        for (int i = 0; i < history.getChildCount(); i++) {
            words.add(((TextView) history.getChildAt(i).findViewById(R.id.item_history_content_tv)).getText().toString());
        }
        // Newest first: the later query is listed before the earlier one.
        assertEquals(List.of("xiaoche", "成绩"), words);
        // 两个短词排在同一行
        assertEquals(history.getChildAt(0).getTop(), history.getChildAt(1).getTop());
    }
}
