/*
 * Runs the feedback screen against a stub server started directly, with a user id and cookie
 * written into shared preferences in place of a login. The test first submits with no text to
 * check the refusal. It then opens the image picker from the add cell, returns a picker result
 * holding two entries that point at one file, types the content and submits. Finally it checks the
 * stored feedback fields, that each picture URL names an upload whose bytes equal the file's, and
 * that exactly one feedback was sent.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;

/** 意见反馈：没写内容不提交；选一张图、写内容后，图先上传，反馈带着图片地址存到服务端，然后关闭 */
@RunWith(RobolectricTestRunner.class)
public class MineSetupFeedBackActivityTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        // Started directly, not through the support class, so tearDown stops it directly as well.
        mServer = CampusServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setUserInfo(app, "xgh", "SX2001101");
        // Writes the stored user and cookie the screen reads; no login request is made.
        SPUtils.setUserInfo(app, "Cookie", "school_token=any");
    }

    @After
    public void tearDown() {
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        MineSetupFeedBackActivity activity = Robolectric.buildActivity(MineSetupFeedBackActivity.class).setup().get();

        // 没写内容：提示，不提交
        activity.findViewById(R.id.activity_mine_setup_feedback_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        // 点“+”格（选图器不理开机 600 毫秒内的点击），选图页回一张图片
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView images = activity.findViewById(R.id.activity_mine_setup_feedback_upImage_rv);
        // While no image is chosen, child 0 is the add cell.
        images.getChildAt(0).findViewById(R.id.item_fragment_mine_setup_feedback_content_iv).performClick();
        // The picker was started for a result, so the test answers it itself below.
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        File picture = new File(activity.getCacheDir(), "shot.png");
        // Arbitrary bytes; the only check is that each upload holds an exact copy of them.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        // First entry: a plain file path with no real path set.
        media.setPath(picture.getPath());
        // as the picker answers on Android 10 and later: a content address, and the file as the real path
        LocalMedia picked = new LocalMedia();
        picked.setPath("content://media/external/images/media/7");
        picked.setRealPath(picture.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        list.add(picked);
        // putIntentResult wraps the list in the result intent the screen reads back.
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        shadowOf(Looper.getMainLooper()).idle();
        // Two picked entries plus the add cell give three items.
        assertEquals(3, images.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.activity_mine_setup_feedback_content_et)).setText("课表页面希望能显示周次");
        Thread.sleep(350); // xUtils 不理（按真实时钟）300 毫秒内的第二次点击
        activity.findViewById(R.id.activity_mine_setup_feedback_confirm_tv).performClick();
        // The uploads and the feedback post go over the network, so the test polls until the
        // feedback arrives.
        waitFor(() -> !mServer.store().received(CampusStore.FEEDBACK).isEmpty());
        JsonObject feedback = mServer.store().received(CampusStore.FEEDBACK).get(0);
        assertEquals("SX2001101", feedback.get("create_uid").getAsString());
        // The test never picks a type, so this checks the screen's default category.
        assertEquals("功能异常", feedback.get("type").getAsString());
        assertEquals("课表页面希望能显示周次", feedback.get("content").getAsString());
        // Both entries, the plain path and the content address, must end up as uploads of the same
        // bytes.
        for (int i = 0; i < 2; i++) {
            String url = feedback.getAsJsonArray("picture").get(i).getAsString();
            // The stored upload is looked up by the last path segment of the returned URL.
            assertArrayEquals(bytes, mServer.store().upload(url.substring(url.lastIndexOf('/') + 1)));
        }
        waitFor(activity::isFinishing);
        // Checked after the screen finishes, so a repeated submit would show up as a second
        // feedback.
        assertEquals(1, mServer.store().received(CampusStore.FEEDBACK).size());
    }
}
