/*
 * Walks the create-group screen through to an ownership handover. It ticks 周明远, then checks that
 * pausing and resuming clears the picks, so building warns that no contact is chosen. It re-ticks,
 * checks that an empty group name is refused while the name popup stays open, and then confirms
 * 课题组. That finishes the screen and opens the new group's chat. From the chat it opens group info,
 * hands ownership to JS1001, checks the server's lord field, and feeds the result back so info
 * hides the handover row.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.click;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.findText;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.friend;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.next;
import static cn.com.solmerel.bicedu.nuaa.ui.community.CommunityTestSupport.im;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 建群：选好友、起群名（空名不收），建好后打开群聊；从群聊进群信息，群主把群主转给周明远后，自己只能退群。
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityCreateGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        friend("JS1001", "周明远");
        friend("SX2001102", "陈雨");
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void createdGroupOpensItsChatAndOwnerHandsItOn() throws Exception {
        // setup() keeps the controller so the screen can be paused and resumed later in the test.
        ActivityController<CommunityCreateGroupActivity> controller = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup();
        CommunityCreateGroupActivity create = controller.get();
        View list = create.findViewById(R.id.activity_community_group_create_list_rv);
        ((View) findText(list, "周明远").getParent()).findViewById(R.id.item_community_create_group_select_cb).performClick();
        // coming back reloads the friends unpicked
        controller.pause().resume();
        // Idling the main looper runs the work posted during resume, so the reloaded, unticked
        // list is in place before Build is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // click() waits out the 300 ms double-click guard. With nothing ticked after the reload,
        // the screen only shows the warning toast.
        click(create.findViewById(R.id.activity_community_group_build_tv));
        assertEquals("请至少选择一个联系人！", ShadowToast.getTextOfLatestToast());
        ((View) findText(list, "周明远").getParent()).findViewById(R.id.item_community_create_group_select_cb).performClick();
        click(create.findViewById(R.id.activity_community_group_build_tv));
        // The name prompt is a PopupWindow, taken from the application shadow as the latest one
        // shown.
        PopupWindow nameWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View confirm = nameWindow.getContentView().findViewById(R.id.popup_community_create_group_name_confirm_tv);
        // Confirming with the name field empty must toast and leave the popup showing.
        confirm.performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertTrue(nameWindow.isShowing());
        ((EditText) nameWindow.getContentView().findViewById(R.id.popup_community_create_group_name_name_et)).setText("课题组");
        confirm.performClick();
        // Creation finishes asynchronously. The create screen closes itself once the group exists.
        waitFor(create::isFinishing);

        CommunityConversationGroupActivity chat = next(create, CommunityConversationGroupActivity.class);
        // The chat was opened by a URI whose targetId query parameter carries the new group id.
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        assertEquals("课题组", ((TextView) chat.findViewById(R.id.view_top_bar_title_tv)).getText().toString());
        // Group info is opened only after the local member table holds both members: the creator
        // and 周明远.
        waitFor(() -> CommunityGroupInfoBeanDbManager.getInstance().selectAllByGroupId(groupId).size() == 2);
        click(chat.findViewById(R.id.activity_community_group_info_iv));
        CommunityGroupInfoActivity info = next(chat, CommunityGroupInfoActivity.class);
        View changeLord = info.findViewById(R.id.activity_community_group_info_change_lord_ll);
        // As owner, the student sees the change-owner row.
        assertEquals(View.VISIBLE, changeLord.getVisibility());
        assertNotNull(findText(info, "周明远"));

        click(changeLord);
        // Peeking leaves the intent queued for next() to consume. The same intent is kept to serve
        // as the request in receiveResult below.
        Intent toChangeLord = shadowOf(info).peekNextStartedActivity();
        CommunityGroupChangeLordActivity choose = next(info, CommunityGroupChangeLordActivity.class);
        ((View) findText(choose, "周明远").getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm button of the dialog starts the handover, and the chooser closes once it is
        // done.
        waitFor(choose::isFinishing);
        // The queryMember response's lord field must now name JS1001.
        assertEquals("JS1001", im("queryMember/" + groupId).get("lord").getAsString());

        // Robolectric does not deliver activity results by itself. The chooser's result code is
        // handed to info explicitly, which makes info refresh.
        shadowOf(info).receiveResult(toChangeLord, shadowOf(choose).getResultCode(), null);
        // Once the student is no longer owner, the handover row is gone and the exit button reads
        // 退出群聊.
        assertEquals(View.GONE, changeLord.getVisibility());
        assertEquals("退出群聊", ((TextView) info.findViewById(R.id.activity_community_group_info_logout_tv)).getText().toString());
    }
}
