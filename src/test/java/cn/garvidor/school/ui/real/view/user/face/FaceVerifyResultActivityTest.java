/*
 * Opens FaceVerifyResultActivity for its two failure outcomes and checks which panel is shown and
 * where its button leads. The open helper passes the outcome under FACE_VERIFY_RESULT with an
 * empty image path. In the verify-failed case, result code 101 is already set as soon as the
 * screen opens.
 */
package cn.garvidor.school.ui.real.view.user.face;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.view.user.LoginActivity;

/**
 * 人脸结果页（FaceVerifyResultActivity）：验证失败回 101，可再次验证；
 * 刷脸登录失败可改用其他方式登录。
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyResultActivityTest {

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        logout();
        clearCrashHandler();
    }

    /**
     * Builds the intent with the outcome constant and an empty FACE_VERIFY_IMG_PATH, so the screen
     * runs without any image file.
     */
    private static FaceVerifyResultActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceVerifyResultActivity.class)
                .putExtra("FACE_VERIFY_RESULT", type)
                .putExtra("FACE_VERIFY_IMG_PATH", "");
        return Robolectric.buildActivity(FaceVerifyResultActivity.class, intent).setup().get();
    }

    @Test
    public void failedVerificationAnswers101AndOffersAnotherTry() {
        FaceVerifyResultActivity activity = open(FaceVerifyResultActivity.FACE_VERIFY_FAILED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.face_verify_failed_ll).getVisibility());
        // 101 is already set after setup, before any click, so the caller gets it even if the user
        // leaves without acting.
        assertEquals(101, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.verify_again_tv).performClick();
        // Verify again starts a new FaceVerifyActivity in FACE_VERIFY mode and finishes this page.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceVerifyActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("FACE_VERIFY", again.getStringExtra("FACE_VERIFY_TYPE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFaceLoginOffersTheOtherLogin() {
        FaceVerifyResultActivity activity = open(FaceVerifyResultActivity.FACE_LOGIN_FAILED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.face_login_failed_ll).getVisibility());

        activity.findViewById(R.id.face_other_login_tv).performClick();
        // The other-login button starts LoginActivity and also finishes this page.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
