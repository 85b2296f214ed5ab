/*
 * Runs a login and then a card access-token request through ApiRetrofit against a loopback JDK
 * HttpServer. The server records each path with its Cookie header and sets a session cookie only
 * on login paths. The cookie jar is initialised with SPCookieStore before any call, so the cookie
 * from the login reply should return on the next request.
 */
package cn.garvidor.school.http.cookie;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 登录时后台下发的 Cookie 随后续请求发回
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieJarImplTest {

    private HttpServer mServer;
    /**
     * Entries read "path cookie"; a request without a Cookie header is recorded as "null".
     */
    private final List<String> mCookies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            mCookies.add(exchange.getRequestURI().getPath() + " " + cookie);
            // Only login replies set the session cookie, with Path=/ so it applies to every later
            // path on this host.
            if (exchange.getRequestURI().getPath().startsWith("/a_nuaa/api/login-v2/")) {
                exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s3ss10n; Path=/; HttpOnly");
            }
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // The property must be set before ApiRetrofit sends anything so the calls reach this
        // server.
        System.setProperty(HttpClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort());
        // as MainApplication does at start-up
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The jar is initialised before the login so it can capture the Set-Cookie.
        CookieJarImpl.getInstance().init(SPCookieStore.getInstance());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClient.SERVER_URL_PROPERTY);
        mServer.stop(0);
    }

    @Test
    public void loginCookieIsSentBackAndKept() throws Exception {
        ApiRetrofit api = ApiRetrofit.getInstance();
        api.getApiUserServer().userLogin(Collections.singletonMap("username", "2020001")).blockingFirst().close();
        api.getApiUserServer().getAvatarAccessToken().blockingFirst().close();

        // the store is process-wide: other cookies for 127.0.0.1 may ride along
        assertTrue(mCookies.get(0), !String.valueOf(mCookies.get(0)).contains("PHPSESSID=s3ss10n"));
        // The second request's path is the access-token endpoint, and its Cookie header carries
        // the session from the login reply.
        assertTrue(mCookies.get(1), mCookies.get(1).startsWith("/a_nuaa/api/card/access-token ")
                && mCookies.get(1).contains("PHPSESSID=s3ss10n"));
    }
}
