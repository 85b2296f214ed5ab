/*
 * Tests a friend request across two logins in one run. As SX2001101, it opens 周明远's profile marked
 * not yet a friend, taps add, and sends a greeting from the request screen. It then logs in as
 * JS1001 and opens the new-friends list. There it accepts the request that shows the greeting and
 * checks that the contact list then lists 林晓. Login happens inside the test, since the account
 * changes halfway through.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.click;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.findText;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.next;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 好友申请：林晓从资料页向周明远发申请；周明远在“新的朋友”里接受后，林晓出现在他的通讯录里 */
@RunWith(RobolectricTestRunner.class)
public class CommunityNewFriendListActivityTest {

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
    public void requestAcceptedFriendAppearsInList() throws Exception {
        OlderTestSupport.login("SX2001101", "Student@2001");
        // The profile screen takes the person as the FriendInfo extra. isExist false is the
        // not-yet-friend case, in which the add button is pressed.
        FriendBean teacher = new FriendBean();
        teacher.setUid("JS1001");
        teacher.setName("周明远");
        Intent info = new Intent(RuntimeEnvironment.getApplication(), CommunityFriendInfoActivity.class)
                .putExtra("FriendInfo", teacher).putExtra("isExist", false);
        CommunityFriendInfoActivity infoScreen = Robolectric.buildActivity(CommunityFriendInfoActivity.class, info).setup().get();
        click(infoScreen.findViewById(R.id.activity_community_friend_info_add_tv));
        CommunityAddNewFriendActivity request = next(infoScreen, CommunityAddNewFriendActivity.class);
        ((EditText) request.findViewById(R.id.activity_community_add_new_friend_msg_et)).setText("周老师好，我是林晓");
        click(request.findViewById(R.id.activity_community_add_new_friend_confirm_tv));
        // The request screen closes once the request has been sent, and the toast confirms it.
        waitFor(request::isFinishing);
        assertEquals("已向该用户发送好友申请!", ShadowToast.getTextOfLatestToast());

        // Same server session, other account: the teacher now sees the pending request.
        OlderTestSupport.login("JS1001", "Teacher@1001");
        CommunityNewFriendListActivity newFriends = Robolectric.buildActivity(CommunityNewFriendListActivity.class).setup().get();
        waitFor(() -> findText(newFriends, "周老师好，我是林晓") != null);
        // Accepting is done from the row's 接受 button.
        click(findText(newFriends, "接受"));
        // The row's label turns to 已添加 once accepting succeeds.
        waitFor(() -> findText(newFriends, "已添加") != null);

        // The contact list is built after acceptance, so it reads the friend stored when the
        // request was accepted.
        CommunityFriendListActivity contacts = Robolectric.buildActivity(CommunityFriendListActivity.class).setup().get();
        assertNotNull(findText(contacts, "林晓"));
    }
}
