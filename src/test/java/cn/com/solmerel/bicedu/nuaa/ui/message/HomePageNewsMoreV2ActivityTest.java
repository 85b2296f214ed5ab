/*
 * Opens the message-centre screen and checks the titles in each of its three lists for the
 * logged-in account. Each list is found by a view tag taken from a string resource. The test
 * switches to the second and third lists by clicking their header rows before reading them. titles
 * waits until both the adapter count and the attached child count reach the expected number, then
 * collects all texts through texts and keeps the known titles in order.
 */
package cn.com.solmerel.bicedu.nuaa.ui.message;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

/** 提醒（消息中心）的三个列表：待办（未办）、通知、我的事务（进行中），都是登录账号自己的 */
@RunWith(RobolectricTestRunner.class)
public class HomePageNewsMoreV2ActivityTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /**
     * Depth-first text collection; leaf views that are not TextViews add nothing.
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

    /** 列表里各条的标题（有几条就等几条） */
    private static List<String> titles(HomePageNewsMoreV2Activity activity, int tag, int count, List<String> wanted) throws InterruptedException {
        // Looks the list up by its tag across the whole window, not by id.
        RecyclerView list = activity.getWindow().getDecorView().findViewWithTag(activity.getString(tag));
        // Both counts must match, because the adapter can hold items before the RecyclerView has
        // laid out their rows.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        shown.retainAll(wanted);
        return shown;
    }

    @Test
    public void theMessageCentreShowsItsThreeLists() throws Exception {
        HomePageNewsMoreV2Activity centre = Robolectric.buildActivity(HomePageNewsMoreV2Activity.class).setup().visible().get();
        // Titles from all three lists together; each list's texts are filtered against this set,
        // so a title showing in the wrong list fails the assertion.
        List<String> all = List.of("奖学金申请审核", "宿舍调换申请", "成绩复核申请", "国庆放假安排", "您的借阅图书即将到期", "期中教学检查安排", "校园卡消费提醒");

        assertEquals(List.of("奖学金申请审核"), titles(centre, R.string.tag_recycler_news, 1, all));

        centre.findViewById(R.id.activity_homepage_news_more_message_root_ll).performClick();
        assertEquals(List.of("国庆放假安排", "您的借阅图书即将到期", "校园卡消费提醒"), titles(centre, R.string.tag_recycler_message, 3, all));

        // Waits past the 300 ms real-clock click window before the next header click.
        Thread.sleep(310);
        centre.findViewById(R.id.activity_homepage_news_more_mine_root_ll).performClick();
        assertEquals(List.of("奖学金申请审核", "宿舍调换申请"), titles(centre, R.string.tag_recycler_mine, 2, all));
    }
}
