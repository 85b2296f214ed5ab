/*
 * Test of group chat. After login, it connects RongIM with the token returned by the IM getToken
 * endpoint. It then creates a group on the server with JS1001 as creator and two students as
 * members, and opens it through startGroupChat. It checks three things: the title bar shows the
 * group name fetched for the group, a message injected as SX2001102 appears, and a reply typed in
 * the chat appears with the student's own id as sender.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.findText;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.im;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.start;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 群聊：打开群聊时向服务端确认自己在群里并取群名；群里别人发的消息显示出来，自己发的也进了群会话 */
@RunWith(RobolectricTestRunner.class)
public class CommunityConversationGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        // 与社交页一样：用 getToken 的令牌连 IM
        RongIM.connect(im("getToken/SX2001101").get("token").getAsString(), null);
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void groupMessagesShowAndSend() throws Exception {
        // The path segments are the creator JS1001, the URL-encoded group name 课题组, and the
        // comma-separated members SX2001101 and SX2001102. The groupId in the response is the
        // target for the rest of the test.
        String groupId = im("createGroup/JS1001/%E8%AF%BE%E9%A2%98%E7%BB%84/SX2001101,SX2001102").get("groupId").getAsString();
        // The title passed here is empty, so the 课题组 awaited below is not the one given in this
        // call.
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), groupId, "");
        // startGroupChat only fires an implicit intent. start() resolves it through the manifest's
        // intent filter and builds the group chat screen.
        CommunityConversationGroupActivity chat = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                CommunityConversationGroupActivity.class);
        TextView title = chat.findViewById(R.id.view_top_bar_title_tv);
        // The title fills in asynchronously, so the test polls instead of asserting at once.
        waitFor(() -> "课题组".contentEquals(title.getText()));

        // The target is the group id with type GROUP. The sender is overwritten to SX2001102, so
        // it arrives as another member's message.
        Message message = Message.obtain(groupId, Conversation.ConversationType.GROUP, TextMessage.obtain("明天九点开会"));
        message.setSenderUserId("SX2001102");
        RongIMClient.getInstance().sendMessage(message, null, null, null);
        waitFor(() -> findText(chat, "明天九点开会") != null);

        View decor = chat.getWindow().getDecorView();
        ((EditText) decor.findViewWithTag("rc_edit_text")).setText("收到");
        // The send toggle is found by its tag in the decor view, the same way as the edit text.
        decor.findViewWithTag("rc_send_toggle").performClick();
        waitFor(() -> findText(chat, "收到") != null);
        // 自己发的：发送者是自己（缓存里没有自己的名字时显示 id）
        View sent = (View) findText(chat, "收到").getParent();
        // Inside the bubble's parent, android.R.id.text1 carries the sender label, which is
        // compared with the student's own id.
        assertEquals("SX2001101", ((TextView) sent.findViewById(android.R.id.text1)).getText().toString());
    }
}
