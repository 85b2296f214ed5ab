/*
 * Tests friend search. An unknown id shows the no-user label. A lowercase "js1001" finds JS1001,
 * hides that label again, and opens the profile screen. The profile shows the name and department
 * and offers to add the account as a friend.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.click;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.next;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 搜索好友：不认识的账号显示“无此用户”；找到的账号（不分大小写）打开他的资料页，可加为好友 */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchFriendActivityTest {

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

    @Test
    public void foundAccountOpensItsProfile() throws Exception {
        CommunitySearchFriendActivity search = Robolectric.buildActivity(CommunitySearchFriendActivity.class).setup().get();
        EditText input = search.findViewById(R.id.activity_community_add_friend_et);
        View noFriend = search.findViewById(R.id.activity_community_add_friend_no_friend_tv);
        // An id the server does not know.
        input.setText("XX0000");
        click(search.findViewById(R.id.activity_community_add_friend_search_tv));
        // The search answers asynchronously, so the test waits for the label instead of checking
        // it at once.
        waitFor(() -> noFriend.getVisibility() == View.VISIBLE);

        // Lowercase input still finds JS1001, so the server match ignores case.
        input.setText("js1001");
        click(search.findViewById(R.id.activity_community_add_friend_search_tv));
        // Hiding the no-user label signals the successful search.
        waitFor(() -> noFriend.getVisibility() == View.GONE);
        // A found account opens the profile through an intent that next() builds.
        CommunityFriendInfoActivity profile = next(search, CommunityFriendInfoActivity.class);
        assertEquals("周明远", ((TextView) profile.findViewById(R.id.activity_community_friend_info_name_tv)).getText().toString());
        assertEquals("航空学院", ((TextView) profile.findViewById(R.id.activity_community_friend_info_department_tv)).getText().toString());
        // The searcher is not yet a friend, so the button offers 添加好友.
        assertEquals("添加好友", ((TextView) profile.findViewById(R.id.activity_community_friend_info_add_tv)).getText().toString());
    }
}
