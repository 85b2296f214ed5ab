/*
 * Tests the envelope-handling HTTP client against a CampusServer started for each test, using one
 * helper that posts and waits for onSuccess or onFail. The single test depends on its order of
 * steps. Without a Cookie, a login-only endpoint fails locally. Login then succeeds. An expired
 * Cookie makes the server answer e=10013, which clears the stored user settings and resets the
 * database config. Finally the Cookie built from the login's access_token lets the password change
 * through. Each step sets the state it needs, the Cookie and xgh, through SPUtils before sending.
 */
package cn.com.solmerel.bicedu.common.utils.http;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.garvidor.school.stub.server.CampusServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 旧版 HTTP 客户端经 school.server.url 到替身服务端：e 为 0 时 onSuccess 得到 d，带登录 Cookie 可用要登录的接口；
 * e 为 10013 时清掉用户配置（数据库随之回到未登录的）并报失败；没有 Cookie 时要登录的接口不发出，直接报未登录。
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPTest {

    private static final String LOGIN = "https://m.campus.example/a_campus/api/login/index";
    private static final String UPDATE_PASSWORD = "https://m.campus.example/a_app/api/account/update-password";

    private CampusServer mServer;
    private String mSuccess;
    private String mFail;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
        clearCrashHandler();
    }

    private void post(String url, Map<String, String> params) throws InterruptedException {
        // Both results are cleared for every call so waitFor waits on this call; the later
        // assertNull(mFail) depends on it.
        mSuccess = null;
        mFail = null;
        HTTP.getInstance().POST(url, null, params, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                mSuccess = result;
            }

            @Override
            public void onFail(String error) {
                mFail = error;
            }
        });
        // Returns once either callback has stored something.
        waitFor(() -> mSuccess != null || mFail != null);
    }

    private static Map<String, String> passwordChange(String oldPass, String newPass) {
        Map<String, String> params = new HashMap<>();
        params.put("xgh", "SX2001101");
        params.put("oldPass", oldPass);
        params.put("newPass", newPass);
        return params;
    }

    @Test
    public void envelopeSessionAndCookieRule() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        // 没有 Cookie：要登录的接口不发出
        post(UPDATE_PASSWORD, passwordChange("Student@2001", "Student@2111"));
        // The failure is raised on the client side, and the check on the server's password after
        // the expired-Cookie step confirms that nothing changed.
        assertEquals("您尚未登录!", mFail);

        // 登录（不要 Cookie）：e 为 0，d 是登录结果
        Map<String, String> login = new HashMap<>();
        login.put("username", "SX2001101");
        login.put("password", "Student@2001");
        login.put("sid", "test-device");
        login.put("imei", "test-device");
        post(LOGIN, login);
        // On e=0 only the d part reaches onSuccess, so the reply parses directly as the user
        // record.
        JSONObject d = new JSONObject(mSuccess);
        assertEquals("林晓", d.getString("name"));

        // 过期的 Cookie：e 为 10013，用户配置清空，数据库回到未登录的
        SPUtils.setUserInfo(app, "xgh", "SX2001101");
        SPUtils.setUserInfo(app, "Cookie", "school_token=expired");
        // Setting xgh switches the app to a per-account database named after it; waiting for that
        // name makes the later return to defaultDaoConfig a real change rather than the starting
        // state.
        waitFor(() -> "nuaa_SX2001101.db".equals(BaseApplication.daoConfig.getDbName()));
        post(UPDATE_PASSWORD, passwordChange("Student@2001", "Student@2111"));
        assertEquals("登录已失效,请重新登录!", mFail);
        // The Cookie now reads back empty because the 10013 handling cleared the user settings.
        assertEquals("", SPUtils.getUserInfo(app, "Cookie", ""));
        waitFor(() -> BaseApplication.daoConfig == BaseApplication.defaultDaoConfig);
        // The server still holds the old password, so the rejected request changed nothing.
        assertEquals("Student@2001", mServer.store().password("SX2001101"));

        // 登录得到的 Cookie：改密码成功
        SPUtils.setUserInfo(app, "Cookie", "school_token=" + d.getString("access_token"));
        post(UPDATE_PASSWORD, passwordChange("Student@2001", "Student@2111"));
        assertNull(mFail);
        // The server now holds the new password, confirming that the request was sent and
        // accepted.
        assertEquals("Student@2111", mServer.store().password("SX2001101"));
    }
}
