package cn.com.solmerel.bicedu.nuaa.ui;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.widget.TabbarView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 旧版主界面：五个页签，首页页签显示替身服务端的首页数据 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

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
    public void fiveTabsAndTheHomeTabShowsTheHomeData() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        ViewGroup bar = main.findViewById(R.id.activity_main_tabbar_ll);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.add(((TabbarView) bar.getChildAt(i)).getmTitle().getText().toString());
        }
        assertEquals(List.of("首页", "云盘", "办事大厅", "资讯", "我的"), tabs);

        RecyclerView modules = main.findViewById(R.id.fragment_homepage_module_rv);
        waitFor(() -> modules.getAdapter().getItemCount() == 4);
        List<String> shown = new ArrayList<>();
        texts(modules, shown);
        texts((ListView) main.findViewById(R.id.fragment_homepage_card_lv), shown);
        assertEquals(true, shown.containsAll(List.of("课表查询", "一卡通", "校园资讯", "帮助手册", "学习天地", "图书馆", "报修")));
    }
}
