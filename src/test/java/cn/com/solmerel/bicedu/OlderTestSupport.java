/*
 * Test helpers that point xUtils at the current Robolectric Application, run a campus test server
 * held in one static field, and seed the app's stored login and home data from that server. start
 * must come before login or storeHomeBean. stop clears the field, so each test class can start its
 * own server.
 */
package cn.com.solmerel.bicedu;

import android.content.Context;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.garvidor.school.stub.server.CampusServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * 旧版（cn.com.solmerel.bicedu）测试共用：
 * <ul>
 * <li>{@link #resetXutils()}：xUtils 的 x.Ext.init 只记进程里第一个 Application，而 Robolectric 每个测试新建一个，
 * 每个测试开始时把它换成本测试的 Application（x.app() 随之正确）；</li>
 * <li>{@link #start()} / {@link #stop()}：替身服务端（设 school.server.url，旧版的 HTTP / Http 都按它发）；</li>
 * <li>{@link #login(String, String)}：在替身服务端登录，把 Cookie、token、xgh 存进旧版的用户配置，
 * 和旧版自己登录后存的一样（HTTP 带 Cookie，Http 带 token）。</li>
 * <li>{@link #storeHomeBean()}：把替身服务端的首页数据存进 SysInfo "homeBean"，和首页页签取到后存的一样。</li>
 * </ul>
 */
public final class OlderTestSupport {

    /**
     * Set by start and cleared by stop. login and storeHomeBean read it, so calling them before
     * start throws NullPointerException.
     */
    private static CampusServer sServer;

    private OlderTestSupport() {
    }

    /** x.app() 改为本测试的 Application */
    public static void resetXutils() {
        try {
            // x$Ext is the binary name of the nested class Ext in org.xutils.x. Its app field is
            // static, so null stands as the target object in set.
            Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test at once, rather than leaving x.app() on an
            // earlier test's Application.
            throw new AssertionError(e);
        }
    }

    public static CampusServer start() throws IOException {
        sServer = CampusServer.start();
        return sServer;
    }

    public static void stop() {
        // Calling stop twice, or without start, does nothing.
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /** 用账号密码在替身服务端登录（a_campus/api/login/index），存下登录状态；返回令牌 */
    public static String login(String account, String password) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.url() + "/a_campus/api/login/index").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // Values go into the form body without URL encoding, so test accounts and passwords
            // must not contain & or =.
            out.write(("username=" + account + "&password=" + password + "&sid=test&imei=test").getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Expects a body shaped {"d":{"access_token":...}}. Any other shape throws JSONException
        // out of login.
        String token = new JSONObject(body).getJSONObject("d").getString("access_token");
        Context app = RuntimeEnvironment.getApplication();
        // Example: token abc is stored as Cookie school_token=abc. The token and xgh entries hold
        // the raw token and the account.
        SPUtils.setUserInfo(app, "Cookie", "school_token=" + token);
        SPUtils.setUserInfo(app, "token", token);
        SPUtils.setUserInfo(app, "xgh", account);
        return token;
    }

    /** 取替身服务端的首页数据（campusapp/wap/default/index 的 d），存进 SysInfo "homeBean" */
    public static void storeHomeBean() throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.url() + "/campusapp/wap/default/index").openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only the d object is stored, turned back into a JSON string.
            SPUtils.setSysInfo(RuntimeEnvironment.getApplication(), "homeBean", new JSONObject(body).getJSONObject("d").toString());
        }
    }
}
