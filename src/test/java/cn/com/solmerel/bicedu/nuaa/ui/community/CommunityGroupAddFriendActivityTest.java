/*
 * Tests that the group owner can add and then remove a member from group info. setUp logs in,
 * seeds two local friends, and creates a server group owned by the student with JS1001 as the only
 * other member. It then opens that group's chat and its info screen, which it keeps in mInfo.
 * openMemberScreen opens the add or remove screen from the last tiles of the member grid and
 * records the intent. pick ticks a name, confirms, and passes the result back to mInfo with that
 * intent. The test adds 陈雨, then removes him, and checks the server member count and the info
 * screen each time.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.click;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.findText;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.friend;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.im;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.next;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.start;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 群主在群信息里加人（陈雨）再把他移出：服务端的成员和群信息里的成员都跟着变 */
@RunWith(RobolectricTestRunner.class)
public class CommunityGroupAddFriendActivityTest {

    /**
     * Group id from the createGroup response in setUp.
     */
    private String mGroupId;
    /**
     * Group info screen that both helpers act on and deliver results to.
     */
    private CommunityGroupInfoActivity mInfo;
    /**
     * Intent peeked in openMemberScreen and reused as the request in pick, so openMemberScreen
     * must run before each pick.
     */
    private Intent mStarted;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        friend("JS1001", "周明远");
        friend("SX2001102", "陈雨");
        // The path gives creator SX2001101, the URL-encoded name 课题组, and the single member
        // JS1001.
        mGroupId = im("createGroup/SX2001101/%E8%AF%BE%E9%A2%98%E7%BB%84/JS1001").get("groupId").getAsString();
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), mGroupId, "课题组");
        CommunityConversationGroupActivity chat = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                CommunityConversationGroupActivity.class);
        // Info is opened only after both members are stored locally.
        waitFor(() -> CommunityGroupInfoBeanDbManager.getInstance().selectAllByGroupId(mGroupId).size() == 2);
        click(chat.findViewById(R.id.activity_community_group_info_iv));
        mInfo = next(chat, CommunityGroupInfoActivity.class);
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /** 点群信息成员格子里倒数第 fromEnd 个（加人 2、减人 1），打开的界面 */
    private <T extends Activity> T openMemberScreen(int fromEnd, Class<T> screen) {
        GridView grid = mInfo.findViewById(R.id.activity_community_group_info_data_gv);
        // Positions count from the end of the grid. For an adapter of 4 cells, fromEnd 2 gives
        // position 2 (add) and fromEnd 1 gives position 3 (remove).
        int position = grid.getAdapter().getCount() - fromEnd;
        grid.performItemClick(null, position, position);
        // Peeking keeps the intent queued for next() and saves it for pick.
        mStarted = shadowOf(mInfo).peekNextStartedActivity();
        return next(mInfo, screen);
    }

    /** 在界面的列表里勾上此人，点确定，等它带结果关掉，再把结果交回群信息 */
    private void pick(Activity screen, int list, String name, int confirm) throws Exception {
        ((View) findText(screen.findViewById(list), name).getParent()).findViewById(R.id.item_community_create_group_select_cb).performClick();
        // click() waits past the 300 ms guard before pressing confirm.
        click(screen.findViewById(confirm));
        waitFor(screen::isFinishing);
        // The result is not delivered automatically, so the screen's result code goes back to info
        // under the saved request intent.
        shadowOf(mInfo).receiveResult(mStarted, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void ownerAddsThenRemovesAMember() throws Exception {
        assertNull(findText(mInfo, "陈雨"));
        CommunityGroupAddFriendActivity add = openMemberScreen(2, CommunityGroupAddFriendActivity.class);
        // The add list leaves out 周明远, who is already a member.
        assertNull(findText(add.findViewById(R.id.activity_community_group_add_friend_list_rv), "周明远"));
        pick(add, R.id.activity_community_group_add_friend_list_rv, "陈雨", R.id.activity_community_group_add_friend_tv);
        // The data array counts three members: SX2001101, JS1001 and 陈雨.
        assertEquals(3, im("queryMember/" + mGroupId).getAsJsonArray("data").size());
        // The server is checked at once, but the info grid refreshes later, hence the wait.
        waitFor(() -> findText(mInfo, "陈雨") != null);

        CommunityGroupDeleteFriendActivity delete = openMemberScreen(1, CommunityGroupDeleteFriendActivity.class);
        pick(delete, R.id.activity_community_group_delete_friend_list_rv, "陈雨", R.id.activity_community_group_delete_friend_tv);
        // After removal the server is back to two members.
        assertEquals(2, im("queryMember/" + mGroupId).getAsJsonArray("data").size());
        waitFor(() -> findText(mInfo, "陈雨") == null);
        // Only 陈雨 left; 周明远 is still shown.
        assertNotNull(findText(mInfo, "周明远"));
    }
}
