/*
 * Tests the token-based Http client against a CampusServer that is started before each test and
 * stopped after it. A login through the HTTP client yields an access token. createBill sends a
 * card top-up bill with that token and stores whichever XCallBack fires in a field, which the test
 * then inspects. A token the server accepts delivers its reply unchanged to onResponse. A token it
 * rejects goes to onExpired and records no second bill.
 */
package cn.com.solmerel.bicedu.common.utils;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 旧版令牌客户端 Http 经 school.server.url 到替身服务端：应答 {status,...} 原样交给 onResponse（充值下单），
 * 服务端不认的令牌（HTTP 401）走 onExpired。
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private static final String CREATE_BILL = "https://m2.school.example/card/card/createBill/";

    private CampusServer mServer;
    /**
     * Holds the raw login reply, or the error text, rather than the bare token; the token is
     * parsed out of this JSON afterwards.
     */
    private String mToken;
    private String mResponse;
    private String mExpired;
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

    private void createBill(String token) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("totalAmount", "50");
        params.put("subject", "一卡通充值");
        params.put("body", "一卡通充值");
        params.put("type", "1");
        // All three results are cleared before each call so that waitFor sees only this call's
        // outcome; without it the second createBill would return at once on the first call's
        // leftover mResponse.
        mResponse = mExpired = mFail = null;
        Http.getInstance().GET(CREATE_BILL, token, params, null, new Http.XCallBack() {
            @Override
            public void onResponse(String result) {
                mResponse = result;
            }

            @Override
            public void onFail(String result) {
                mFail = result;
            }

            @Override
            public void onExpired(String result) {
                mExpired = result;
            }
        });
        // Returns as soon as any one callback has fired; the fields that are still null show which
        // paths were not taken.
        waitFor(() -> mResponse != null || mExpired != null || mFail != null);
    }

    @Test
    public void replyGoesToOnResponseAndARejectedTokenToOnExpired() throws Exception {
        // 令牌来自旧版的登录（HTTP）
        Map<String, String> login = new HashMap<>();
        login.put("username", "SX2001101");
        login.put("password", "Student@2001");
        HTTP.getInstance().POST("https://m.campus.example/a_campus/api/login/index", null, login, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                mToken = result;
            }

            @Override
            public void onFail(String error) {
                // Storing the error as well keeps waitFor from hanging if login fails; the JSON
                // parse below then throws instead.
                mToken = error;
            }
        });
        waitFor(() -> mToken != null);
        String token = new JSONObject(mToken).getString("access_token");

        createBill(token);
        JSONObject reply = new JSONObject(mResponse);
        assertEquals("0", reply.getString("status"));
        // orderInfo comes back URL-encoded, so it is decoded before looking for the total_amount
        // of 50 that matches the totalAmount parameter.
        assertTrue(URLDecoder.decode(reply.getJSONObject("data").getString("orderInfo"), "UTF-8").contains("\"total_amount\":\"50\""));
        // The server records the bill under the account that owns the token, which ties this
        // request to the earlier login.
        assertEquals("SX2001101", mServer.store().received(CampusStore.CARD_BILL).get(0).get("account").getAsString());

        createBill("expired-token");
        // Null because createBill reset it and the rejected token never reached onResponse.
        assertNull(mResponse);
        assertEquals("登录已失效,请重新登录!", mExpired);
        // Still one recorded bill, so the rejected request added nothing on the server.
        assertEquals(1, mServer.store().received(CampusStore.CARD_BILL).size());
    }
}
