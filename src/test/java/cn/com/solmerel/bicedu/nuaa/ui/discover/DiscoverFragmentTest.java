/*
 * Tests that the discover fragment fills its lists from the server without login, and that opening
 * an item needs login. The fragment is added to MainActivity's content. The test waits for 2 top
 * items and 3 bottom items, then compares their texts and the middle news title and date. Tapping
 * bottom item 1 while logged out starts no activity and shows a popup. After login, the same tap
 * starts OpenWebActivity with a URL ending in the express page path.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 发现页（没有页签收留它，这里放进旧版主界面），未登录也取得到数据：顶部应用、新闻/公告、第三方应用都来自替身服务端，点开进网页 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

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

    @Test
    public void listsComeFromTheServerAndOpenTheirPages() throws Exception {
        // visible() attaches and shows the window, so the fragment's views are shown and a popup
        // can be displayed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        DiscoverFragment discover = new DiscoverFragment();
        // commitNow attaches synchronously, so getView() already returns the layout.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        View root = discover.getView();
        RecyclerView top = root.findViewById(R.id.fragment_discover_top_rv);
        RecyclerView bottom = root.findViewById(R.id.fragment_discover_bottom_rv);
        // Both lists load asynchronously, so the test waits for the item counts.
        waitFor(() -> top.getAdapter().getItemCount() == 2 && bottom.getAdapter().getItemCount() == 3);

        // Each top item gives two texts, a name and a description, so 2 items give 4 strings.
        assertEquals(List.of("失物招领", "丢了东西来这里找", "校园投票", "十佳歌手评选"), texts(top));
        // Each bottom item gives name, description and date, so 3 items give 9 strings.
        assertEquals(List.of("发文与通知", "办公自动化", "10-08", "快递信息", "快递查询", "10-07", "图书馆", "馆藏查询与借阅", "10-06"),
                texts(bottom));
        assertEquals("我校学子在全国大学生数学建模竞赛中获一等奖", text(root, R.id.fragment_discover_middle_left_dsc_tv));
        assertEquals("09-26", text(root, R.id.fragment_discover_middle_right_date_tv));

        // 未登录时这些页面先要登录；登录后点开进网页
        bottom.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Logged out, tapping 快递信息 starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A popup is showing instead.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        OlderTestSupport.login("SX2001101", "Student@2001");
        bottom.findViewHolderForAdapterPosition(1).itemView.performClick();
        // With a user logged in, the same tap starts the web screen.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL extra ends with the express page path.
        assertEquals(true, web.getStringExtra("url").endsWith("/page/discover/express"));
    }

    private static String text(View root, int id) {
        // Reads the text of one TextView by id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 列表各项里的文字，按顺序 */
    private static List<String> texts(RecyclerView list) {
        // A RecyclerView creates item views only during layout. The width is exact at 1080 and the
        // height unspecified, so the list grows to fit and every item gets a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        // Children are visited in layout order, matching the adapter order.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    /**
     * Depth first: each TextView adds its text, and groups are descended into in child order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
