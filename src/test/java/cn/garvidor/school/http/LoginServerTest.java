/*
 * Logs in through the app's own user service against a CampusServer started for each test, then
 * reads the raw body into a BaseBean of LoginSuccessBean. The right password yields code 0 and a
 * token that the server's store maps back to the account. A password differing in its last
 * character yields code 9997 with the server's message.
 */
package cn.garvidor.school.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.gson.ParameterizedTypeImpl;
import cn.garvidor.school.http.pojo.BaseBean;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 登录经应用自己的 HTTP 层（ApiRetrofit -> ApiUserServer.userLogin，BaseUrl 头由 school.server.url 指向替身服务端）：
 * 密码正确得到令牌，密码错误得到服务端的 9997 错误。
 */
public class LoginServerTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** 与 AbsObserver 相同的解析：BaseBean<LoginSuccessBean> */
    private BaseBean<LoginSuccessBean> login(String username, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("sid", "test-device");
        params.put("imei", "test-device");
        params.put("grant_type", "password");
        params.put("scope", "");
        params.put("mobile_type", "android");
        // The whole body is read as a string so it can be parsed here rather than by an observer.
        String body = ApiRetrofit.getInstance().getApiUserServer().userLogin(params).blockingFirst().string();
        // Generic types are erased at runtime, so the BaseBean<LoginSuccessBean> type is built
        // explicitly; this lets Gson fill data as a LoginSuccessBean.
        Type type = new ParameterizedTypeImpl(BaseBean.class, new Type[]{LoginSuccessBean.class});
        return GsonUtil.getGson().fromJson(body, type);
    }

    @Test
    public void rightPasswordGivesTokenWrongPasswordTheServersError() throws Exception {
        BaseBean<LoginSuccessBean> ok = login("SX2001101", "Student@2001");
        assertEquals(0, ok.getCode());
        String token = ok.getData().getAccessToken();
        assertFalse(token.isEmpty());
        // The store confirms the token was issued for this very account.
        assertEquals("SX2001101", mServer.store().tokenOwner(token));
        assertEquals("林晓", ok.getData().getName());

        BaseBean<LoginSuccessBean> wrong = login("SX2001101", "Student@2000");
        assertEquals(9997, wrong.getCode());
        assertEquals("账号或密码错误", wrong.getErrorMsg());
    }
}
