/*
 * Tests FaceLivenessExpActivity end to end, with the liveness step forced to OK and the
 * OlderTestSupport server running for the account set in setUp. takePhoto clicks the next button,
 * copies an account's face image from the test resources into the cache dir and feeds it back as
 * the picture selector's camera result, which the activity then sends off for matching. Another
 * account's face leaves the activity open with a toast. The account's own face finishes it with
 * CALL_ACTIVITY_FACE_LIVE_RESULT and the photo path.
 */
package cn.com.solmerel.bicedu.nuaa.face;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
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
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

/** 活体检测通过后拍照，人脸服务比对：别人的脸被拒，本人存在服务端的脸通过，带着照片路径回 801 */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessExpActivityTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        SPUtils.setUserInfo(RuntimeEnvironment.getApplication(), "xgh", "SX2001101");
        // Forcing the liveness result lets the activity go straight to the photo step; tearDown
        // sets it back to null so this static value does not carry into other tests.
        FaceLivenessActivity.setLivenessResult(FaceStatusEnum.OK);
    }

    @After
    public void tearDown() {
        FaceLivenessActivity.setLivenessResult(null);
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /** 点“下一步”拍照，相机交回存在 campus/faces 下的某人的脸 */
    private static File takePhoto(FaceLivenessExpActivity activity, String account) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 选图器不理 600 毫秒内的第二次点击
        activity.findViewById(R.id.detect_next_tv).performClick();
        // The picker starts its camera for a result, and this intent is kept so receiveResult can
        // answer that same request.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), account + ".png");
        // Face images are kept in the test resources, one per account, named after the account.
        try (InputStream in = FaceLivenessExpActivityTest.class.getResourceAsStream("/campus/faces/" + account + ".png")) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // putIntentResult packs the media list in the picker's own result format, so the activity
        // reads the path as it would after a real capture.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        return photo;
    }

    @Test
    public void theMatchRefusesAnotherFaceAndAcceptsTheStoredOne() throws Exception {
        FaceLivenessExpActivity activity = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
        // Idling runs the work posted during start-up before the button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View next = activity.findViewById(R.id.detect_next_tv);
        assertEquals(View.VISIBLE, next.getVisibility());

        takePhoto(activity, "JS1001");
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("无法匹配到人脸信息！请重新采集并上传", ShadowToast.getTextOfLatestToast());
        // A rejected match keeps the activity open so the user can take the photo again.
        assertFalse(activity.isFinishing());

        File photo = takePhoto(activity, "SX2001101");
        // Finishing is the signal that the match passed; the result code and extra are then read
        // from the shadow.
        waitFor(activity::isFinishing);
        assertEquals(FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_RESULT, shadowOf(activity).getResultCode());
        assertEquals(photo.getPath(), shadowOf(activity).getResultIntent().getStringExtra(FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_DATA_EXTRA_KEY));
    }
}
