/*
 * Opens two list screens for a logged-in account and checks which item titles each shows. shown
 * builds a screen, waits for the list to hold the expected number of rows, gathers every text in
 * it through texts and keeps only the known titles, so other text on the rows drops out. setUp
 * starts the stub server and logs in; tearDown stops it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** 推送打开的两个旧列表：待办（未读的）和消息，都是登录账号自己的 */
@RunWith(RobolectricTestRunner.class)
public class HomePageNewsMoreActivityTest {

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
     * Walks the view tree depth first and appends each TextView's text in layout order; views that
     * are neither a TextView nor a ViewGroup add nothing.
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

    private static List<String> shown(Class<? extends Activity> screen, int count) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Waits on attached child views, not adapter size, because only rows that have been laid
        // out can be read.
        waitFor(() -> list.getChildCount() == count);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        // retainAll keeps the list's order and any duplicates, so the assertions check both which
        // titles appear and in what order.
        shown.retainAll(List.of("奖学金申请审核", "宿舍调换申请", "国庆放假安排", "您的借阅图书即将到期", "校园卡消费提醒"));
        return shown;
    }

    @Test
    public void theToDoAndMessageListsShowTheAccountsItems() throws Exception {
        assertEquals(List.of("奖学金申请审核"), shown(HomePageNewsMoreActivity.class, 1));
        assertEquals(List.of("国庆放假安排", "您的借阅图书即将到期", "校园卡消费提醒"), shown(HomePageMessageActivity.class, 3));
    }
}
