/*
 * Exercises the BlockBackActivity to-do screen against CampusServer with a real login. setUp posts
 * the login form through ApiRetrofit so that the app's cookie jar holds the session cookie, then
 * marks the same account as logged in in DataManager. The test reads the first row of the to-do
 * list, switches it to done items through the filter dialog, then moves to the message page and
 * waits for three notices. tearDown logs out, expires the cookie and stops the server, so the next
 * test starts without the session.
 */
package cn.garvidor.school.ui.real.view.block;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 待办中心（BlockBackActivity）：“待办”页列出登录账号未办的事项，选择框里切到“已办”列出已办的；
 * “消息”页列出通知。区块接口凭登录 Cookie 认人。
 */
@RunWith(RobolectricTestRunner.class)
public class BlockBackActivityTest {

    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        // 登录得到 Cookie（应用的 Cookie 库保存它）
        Map<String, Object> params = new HashMap<>();
        params.put("username", "SX2001101");
        params.put("password", "Student@2001");
        params.put("sid", "robolectric-device");
        params.put("imei", "robolectric-device");
        params.put("grant_type", "password");
        params.put("scope", "");
        params.put("mobile_type", "android");
        // blockingFirst waits on the test thread for the login response, so the cookie is stored
        // before any screen is built; the response is closed at once because only the cookie it
        // set is needed.
        ApiRetrofit.getInstance().getApiUserServer().userLogin(params).blockingFirst().close();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    /**
     * Measuring with zero specs and laying out at a fixed 1080 x 1920 makes the RecyclerView bind
     * its view holders. It returns null when position 0 has no holder, as with an empty list, so a
     * waitFor condition keeps polling instead of throwing.
     */
    private static String title(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(R.id.item_block_news_title_tv)).getText().toString();
    }

    @Test
    public void todoAndMessageTabsShowTheAccountsItems() throws Exception {
        BlockBackActivity activity = Robolectric.buildActivity(BlockBackActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_block_nvp);

        RecyclerView news = pager.getChildAt(0).findViewById(R.id.fragment_block_news_rv);
        // The list is filled by a network reply, so the count is polled until exactly one pending
        // item is shown.
        waitFor(() -> news.getAdapter().getItemCount() == 1);
        assertEquals("奖学金申请审核", title(news));

        // 下拉刷新收起后，再点“待办事项”弹出选择框，选“已办”
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.activity_block_news_ll).performClick();
        View doneRow = null;
        // The last showing dialog that contains the second option row is kept; if none is showing,
        // doneRow stays null and the test fails at the click below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_remind_root_2_ll) != null) {
                doneRow = dialog.findViewById(R.id.dialog_remind_root_2_ll);
            }
        }
        doneRow.performClick();
        // The same list view is reused for done items; a count of 1 also matches the pending list,
        // so the wait checks the title as well.
        waitFor(() -> news.getAdapter().getItemCount() == 1 && "成绩复核申请".equals(title(news)));

        activity.findViewById(R.id.activity_block_message_ll).performClick();
        // The message tab is page 2 of the pager.
        waitFor(() -> pager.getCurrentItem() == 2);
        waitFor(() -> {
            // Every current pager child is searched for the message list, because children are not
            // looked up by page index; the wait ends when any of them holds three items.
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.fragment_block_message_rv);
                if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3) {
                    return true;
                }
            }
            return false;
        });
    }
}
