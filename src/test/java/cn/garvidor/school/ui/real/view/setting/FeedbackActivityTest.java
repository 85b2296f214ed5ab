/*
 * Robolectric test that fills in the feedback form, attaches one picture through a faked picker
 * result, and submits to a stub CampusServer. The server's store records received feedback bodies
 * by kind and keeps uploaded files by name. This lets the test check both the submitted JSON and
 * the exact bytes behind its picture URL. Sending finishes asynchronously, so the store and the
 * closing of the screen are polled with waitFor.
 */
package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/** 意见反馈：选类别、写内容、加一张图，图先上传，反馈带着图片地址存到服务端，然后关闭 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and store.
     */
    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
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

    @Test
    public void feedbackWithAnImageIsStoredOnTheServer() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Choosing this category is expected to send the type 产品建议.
        activity.findViewById(R.id.activity_feedback_advice_tv).performClick();
        ((EditText) activity.findViewById(R.id.activity_feedback_content_et)).setText("课表页面希望能显示周次");

        // 点“添加图片”格，选图页回一张图片
        RecyclerView images = activity.findViewById(R.id.activity_feedback_image_rv);
        // Child 0 of the grid is the cell that opens the picture picker.
        images.getChildAt(0).findViewById(R.id.item_activity_feedback_content_iv).performClick();
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        File picture = new File(activity.getCacheDir(), "shot.png");
        // Arbitrary bytes; the test only checks that they come back byte for byte from the upload.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        // The picker's result carries the chosen paths as a string list under imageList.
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("imageList", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        shadowOf(Looper.getMainLooper()).idle();
        // Two items are expected: the picked picture plus the add cell.
        assertEquals(2, images.getAdapter().getItemCount());

        activity.findViewById(R.id.activity_feedback_confirm_tv).performClick();
        // Polls the store until the feedback body arrives, since sending finishes asynchronously.
        waitFor(() -> !mServer.store().received(CampusStore.FEEDBACK).isEmpty());
        JsonObject feedback = mServer.store().received(CampusStore.FEEDBACK).get(0);
        assertEquals("SX2001101", feedback.get("create_uid").getAsString());
        assertEquals("产品建议", feedback.get("type").getAsString());
        assertEquals("课表页面希望能显示周次", feedback.get("content").getAsString());
        String url = feedback.getAsJsonArray("picture").get(0).getAsString();
        // The file name after the last slash of the picture URL is the key the store keeps the
        // upload under; a URL ending in /upload/ab12.png gives ab12.png.
        assertArrayEquals(bytes, mServer.store().upload(url.substring(url.lastIndexOf('/') + 1)));

        // Closing the screen is the last step checked, after the stored feedback has been
        // verified.
        waitFor(() -> activity.isFinishing());
    }
}
