/*
 * Checks the face-login switch against a CampusServer with a logged-in test account. One test
 * opens face login on the server through the app's own API client. It expects the switch to show
 * that state, and after a confirmed click it expects the server to be closed and the switch
 * unchecked. The other test grants camera and all-files access, so clicking the switch starts
 * FaceVerifyActivity. It then feeds results back to show that only result code 100 leaves the
 * switch checked. tearDown logs out and stops the server.
 */
package cn.garvidor.school.ui.real.view.user.face;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.confirmButton;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garvidor.school.R;
import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.widget.view.SwitchButton;

/**
 * 人脸登录开关（FaceSettingActivity）：开关显示服务端状态，关闭经确认后通知服务端；
 * 打开时转去人脸验证（FACE_VERIFY），验证页回 100 才保持打开。
 */
@RunWith(RobolectricTestRunner.class)
public class FaceSettingActivityTest {

    /**
     * Started before each test; store().isFaceOpen reports the server-side state the switch is
     * compared with.
     */
    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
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
    public void switchShowsServerStateAndClosesFaceLogin() throws Exception {
        // 该账号已在服务端开启人脸登录
        Map<String, String> open = new HashMap<>();
        open.put("xgh", "SX2001101");
        // The image field holds Base64 of a short byte string, enough for the request to carry an
        // image.
        open.put("image", Base64.getEncoder().encodeToString("face-photo".getBytes()));
        // blockingFirst waits for the response on the test thread, so the server state is set
        // before the activity is built.
        ApiRetrofit.getInstance().getApiUserServer().setFaceLoginOpen(open).blockingFirst();

        FaceSettingActivity activity = Robolectric.buildActivity(FaceSettingActivity.class).setup().get();
        SwitchButton switchButton = activity.findViewById(R.id.face_setting_swb);
        // The test waits until the switch reflects the open state held by the server.
        waitFor(switchButton::isChecked);

        // Clicking the checked switch brings up a confirmation first; the server is updated only
        // after confirm is clicked.
        switchButton.performClick();
        waitFor(() -> confirmButton() != null);
        confirmButton().performClick();
        // The server state is awaited first; the switch must then read unchecked as well.
        waitFor(() -> !mServer.store().isFaceOpen("SX2001101"));
        assertFalse(switchButton.isChecked());
    }

    @Test
    public void turningOnNeedsASuccessfulFaceVerification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the click goes straight to FaceVerifyActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // 所有文件访问权限按 AppOps 判断
        ShadowEnvironment.addExternalDir("external");
        // MODE_ALLOWED is set for this app's uid and package; the granted permission alone does
        // not pass the all-files check.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        FaceSettingActivity activity = Robolectric.buildActivity(FaceSettingActivity.class).setup().get();
        SwitchButton switchButton = activity.findViewById(R.id.face_setting_swb);
        // Idling lets the work started at launch settle before the first click.
        shadowOf(Looper.getMainLooper()).idle();

        switchButton.performClick();
        // With the switch off, the click starts verification directly, with no dialog in between.
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("FACE_VERIFY", verify.getStringExtra("FACE_VERIFY_TYPE"));
        // Result 0 is not the success code, so the switch must stay unchecked.
        shadowOf(activity).receiveResult(verify, 0, null);
        assertFalse(switchButton.isChecked());

        switchButton.performClick();
        verify = shadowOf(activity).getNextStartedActivity();
        // Result 100 is the success code, so the switch ends checked.
        shadowOf(activity).receiveResult(verify, 100, null);
        assertTrue(switchButton.isChecked());
    }
}
