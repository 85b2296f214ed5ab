/*
 * Robolectric test of a private chat, run end to end. A host activity embeds CommunityFragment,
 * which connects to IM as the logged-in student SX2001101. A message injected as JS1001 must
 * appear in the conversation list. Clicking it must open CommunityConversationActivity with that
 * message inside. A reply typed there must then read back as the newest message on JS1001's side.
 * setUp seeds the teacher as a local friend, and tearDown stops the OlderTestSupport session.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.findText;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.friend;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.next;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 单聊：社交页（CommunityFragment）取 IM 令牌连上后，周明远发来的消息出现在会话列表里；点开是单聊界面，消息在里面，
 * 回的话周明远收得到。
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityConversationActivityTest {

    /** 社交页的宿主：程序里只有旧版 MainActivity 从不调用的 clearList() 建它 */
    public static class Host extends BaseActivity {
        @Override
        public void onStartInit() {
            // The fragment needs a container, so the frame gets a generated id and the transaction
            // adds the fragment to that id.
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            // commitNow attaches the fragment synchronously, so its view and its IM connection
            // work are already under way when setup() returns.
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new CommunityFragment()).commitNow();
        }

        @Override
        public void destroy() {
        }
    }

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        // The code under test writes friends locally only when a request is accepted, so the
        // teacher is seeded here directly.
        friend("JS1001", "周明远");
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /** 周明远那边：发消息、看消息 */
    private static void teacherSends(String text) {
        // The target is SX2001101 in a PRIVATE conversation. The sender id is overwritten to
        // JS1001, so the message counts as one received from the teacher.
        Message message = Message.obtain("SX2001101", Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.setSenderUserId("JS1001");
        // All callbacks are null because the test waits on the screen instead of on the send
        // result.
        RongIMClient.getInstance().sendMessage(message, null, null, null);
    }

    @Test
    public void receivedMessageOpensChatAndReplyArrives() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The teacher's message is sent only once the IM client reports the student as the current
        // user.
        waitFor(() -> "SX2001101".equals(RongIMClient.getInstance().getCurrentUserId()));
        teacherSends("林晓，下午组会");
        waitFor(() -> findText(host, "林晓，下午组会") != null);
        // The tag "rc_list" finds the conversation ListView. Position 0 is the only conversation,
        // the one with the teacher.
        ListView conversations = host.getWindow().getDecorView().findViewWithTag("rc_list");
        conversations.performItemClick(null, 0, 0);

        // next() checks that the started intent resolves to CommunityConversationActivity and
        // builds that screen.
        CommunityConversationActivity chat = next(host, CommunityConversationActivity.class);
        View decor = chat.getWindow().getDecorView();
        waitFor(() -> findText(chat, "林晓，下午组会") != null);
        ((EditText) decor.findViewWithTag("rc_edit_text")).setText("好的，周老师");
        decor.findViewWithTag("rc_send_toggle").performClick();
        waitFor(() -> findText(chat, "好的，周老师") != null);

        // Reconnecting as JS1001 switches the client to the teacher's side. There the PRIVATE
        // conversation's target is SX2001101, and a count of 1 asks only for the newest message.
        RongIMClient.connect("JS1001", null);
        List<String> received = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "SX2001101", 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // The result is recorded as "sender:text", for example "SX2001101:好的，周老师".
                        received.add(messages.get(0).getSenderUserId() + ":" + ((TextMessage) messages.get(0).getContent()).getContent());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // The assertion runs straight after the call, so it holds only if onSuccess has already
        // run. If onError runs, nothing is recorded and the assertion fails.
        assertEquals("[SX2001101:好的，周老师]", received.toString());
    }
}
