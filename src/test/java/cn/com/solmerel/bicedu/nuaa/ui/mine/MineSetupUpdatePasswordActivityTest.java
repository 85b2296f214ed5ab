/*
 * Checks the change-password screen against a stub server. First come the input rules that refuse
 * a change before anything is saved, then a valid change. The valid case logs in over plain HTTP
 * to get a token the server knows, stores it as the cookie, submits, and checks the server's
 * password and the values saved by the silent re-login. submit fills the three fields, waits out
 * the click guard and returns the warning text; setUp points xUtils at this test's Application and
 * starts the server.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.stub.server.CampusServer;

/** 修改密码：先按规则检查输入；改成功后用新密码静默重新登录，存下 token、xgh 和 Cookie */
@RunWith(RobolectricTestRunner.class)
public class MineSetupUpdatePasswordActivityTest {

    private CampusServer mServer;
    /**
     * Each test assigns this before calling submit, which reads it.
     */
    private MineSetupUpdatePasswordActivity mActivity;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        // xUtils 只记本 JVM 的第一个 Application：换成本测试的
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        // The target is null because the field is static.
        app.set(null, RuntimeEnvironment.getApplication());
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
        clearCrashHandler();
    }

    private String submit(String oldPwd, String newPwd, String again) throws InterruptedException {
        ((EditText) mActivity.findViewById(R.id.activity_mine_setup_update_password_old_et)).setText(oldPwd);
        ((EditText) mActivity.findViewById(R.id.activity_mine_setup_update_password_new_et)).setText(newPwd);
        ((EditText) mActivity.findViewById(R.id.activity_mine_setup_update_password_new_again_et)).setText(again);
        // xUtils 不理（按真实时钟）300 毫秒内的第二次点击
        Thread.sleep(350);
        mActivity.findViewById(R.id.activity_mine_setup_update_password_commit_tv).performClick();
        // The warning is read straight after the click, so these rule checks must finish on the
        // main thread during the click.
        return ((TextView) mActivity.findViewById(R.id.activity_mine_setup_update_password_warn_tv)).getText().toString();
    }

    @Test
    public void rulesRefuseShortSameMismatchedAndWeakPasswords() throws Exception {
        mActivity = Robolectric.buildActivity(MineSetupUpdatePasswordActivity.class).setup().get();
        // Each case breaks one rule: new password shorter than six, new equal to old, confirmation
        // mismatch, and a new password that is too weak.
        assertEquals("密码长度不能小于6", submit("Stu@1", "Student@2111", "Student@2111"));
        assertEquals("旧密码与新密码不能相同！", submit("Student@2001", "Student@2001", "Student@2001"));
        assertEquals("两次输入的密码不同！", submit("Student@2001", "Student@2111", "Student@2112"));
        // Lowercase letters and digits only are graded low, which is below the required medium
        // level.
        assertEquals("设置的新密码强度必须是中等强度以上！", submit("Student@2001", "student2111", "student2111"));
        // The strength label follows the last new password typed.
        assertEquals("低", ((TextView) mActivity.findViewById(R.id.activity_mine_setup_update_password_new_grade_tv)).getText().toString());
        // The server password is left unchanged by all four refused attempts.
        assertEquals("Student@2001", mServer.store().password("SX2001101"));
    }

    @Test
    public void validChangeLogsInAgain() throws Exception {
        // Logs in directly to the stub so the screen starts with a token the server knows.
        HttpURLConnection login = (HttpURLConnection) new URL(mServer.url() + "/a_campus/api/login/index").openConnection();
        login.setDoOutput(true);
        // Form-encoded body; %40 is the encoded at sign.
        login.getOutputStream().write("username=SX2001101&password=Student%402001&sid=d&imei=d".getBytes(StandardCharsets.UTF_8));
        String reply = new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The token is read from the d object of the JSON reply.
        String oldToken = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("d").get("access_token").getAsString();
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setUserInfo(app, "xgh", "SX2001101");
        SPUtils.setUserInfo(app, "Cookie", "school_token=" + oldToken);

        mActivity = Robolectric.buildActivity(MineSetupUpdatePasswordActivity.class).setup().get();
        submit("Student@2001", "Student@2111", "Student@2111");
        // Waits for the screen to finish before checking what was saved.
        waitFor(mActivity::isFinishing);
        assertEquals("Student@2111", mServer.store().password("SX2001101"));
        String token = (String) SPUtils.getUserInfo(app, "token", "");
        // tokenOwner maps the newly saved token back to its account on the server.
        assertEquals("SX2001101", mServer.store().tokenOwner(token));
        assertEquals("SX2001101", SPUtils.getUserInfo(app, "xgh", ""));
        assertEquals("林晓", SPUtils.getUserInfo(app, "userName", ""));
        // contains is used because the saved cookie may hold more than the token pair.
        assertTrue(SPUtils.getUserInfo(app, "Cookie", "").toString().contains("school_token=" + token));
    }
}
