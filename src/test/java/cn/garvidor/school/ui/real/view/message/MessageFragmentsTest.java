/*
 * Tests the two native message lists, each fragment hosted in a fresh CopyActivity and fed by a
 * CampusServer under a logged-in account. The to-do test waits for the default one-item list,
 * opens the type popup from the agent row, picks its first option and expects the list to reload
 * to two items in a fixed order with the label set to "全部". The other-messages test only checks
 * that three notices arrive. host must run before getView is used, because its commitNow is what
 * creates the fragment's view.
 */
package cn.garvidor.school.ui.real.view.message;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.demo.activity.CopyActivity;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 原生消息页：待办列表（MessageBlockFragment）按筛选条件从服务端取当前账号的事项；
 * 其他消息（MessageOtherFragment）列出通知。
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentsTest {

    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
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
     * Builds a resumed CopyActivity and adds the fragment to its content view synchronously; the
     * activity is returned though both tests ignore it.
     */
    private static CopyActivity host(Fragment fragment) {
        CopyActivity activity = Robolectric.buildActivity(CopyActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Lays out the list first so the holder exists, then reads the text of the given view; a
     * position that doesn't fit on screen has no holder and throws.
     */
    private static String title(RecyclerView list, int position, int titleId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(titleId)).getText().toString();
    }

    @Test
    public void todoListFollowsTheTypeFilter() throws Exception {
        MessageBlockFragment fragment = new MessageBlockFragment();
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.fragment_message_block_rv);

        // 默认：未处理、类型 2
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("宿舍调换申请", title(list, 0, R.id.item_fragment_message_block_title_tv));

        // 类型选“全部”：按重要程度升序
        fragment.getView().findViewById(R.id.fragment_message_block_agent_ll).performClick();
        // The popup shown by the agent row's click is the latest one the application has recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_message_block_agent_0_ll).performClick();
        // Waiting for two items confirms the list was reloaded with the new filter rather than
        // just relabelled.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("全部", ((TextView) fragment.getView().findViewById(R.id.fragment_message_block_agent_tv)).getText().toString());
        assertEquals("宿舍调换申请", title(list, 0, R.id.item_fragment_message_block_title_tv));
        // The second item appears only under "全部", not under the default filter.
        assertEquals("奖学金申请审核", title(list, 1, R.id.item_fragment_message_block_title_tv));
    }

    @Test
    public void otherMessagesListTheAccountsNotices() throws Exception {
        MessageOtherFragment fragment = new MessageOtherFragment();
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.fragment_message_other_rv);
        // Three notices are expected for this account.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
