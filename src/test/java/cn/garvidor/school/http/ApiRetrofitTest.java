/*
 * Checks how requests built by ApiRetrofit and HttpClient reach their hosts, using a JDK
 * HttpServer on loopback that records each request's method, path, query and BaseUrl header. With
 * the server URL property set, calls to several services land on that server with path and query
 * intact and the header removed. Without the property, a last interceptor captures the rewritten
 * requests and answers itself, so nothing reaches the network. tearDown clears the property so it
 * cannot leak into other tests.
 */
package cn.garvidor.school.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.garvidor.school.http.service.ApiUserServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 每个接口的 BaseUrl 请求头决定主机；设置 school.server.url 时所有主机都改发到它，路径和参数不变
 */
public class ApiRetrofitTest {

    private HttpServer mServer;
    /**
     * A copy-on-write list, because the server's handler thread adds to it while the test thread
     * reads it.
     */
    private final List<String> mReceived = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            mReceived.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + (query == null ? "" : "?" + query)
                    + " BaseUrl=" + exchange.getRequestHeaders().getFirst(HttpClient.HEADER_BASE_URL));
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClient.SERVER_URL_PROPERTY);
        mServer.stop(0);
    }

    @Test
    public void settingSendsEveryNamedHostToTheLocalServerKeepingPathAndQuery() throws Exception {
        System.setProperty(HttpClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort());
        ApiRetrofit api = ApiRetrofit.getInstance();

        // blockingFirst waits for the reply, and close releases its body and connection.
        api.getApiUserServer().checkToken("2020001", "t0k").blockingFirst().close();
        api.getApiUserServer().getAvatar(Collections.singletonMap("xgh", "a")).blockingFirst().close();
        // the fixed IP http://203.0.113.10:8080 of the wallet test endpoints
        api.getApiWalletServer().deviceIsSupportTest(RequestSimple.requestAsJson(Collections.singletonMap("k", "v")))
                .blockingFirst().close();

        assertEquals(3, mReceived.size());
        // The GET keeps its query arguments in their original order.
        assertEquals("GET /nuaaappv2/wap/default/check-token?xgh=2020001&token=t0k BaseUrl=null", mReceived.get(0));
        // These two are POSTs meant for other hosts, yet they arrive here under their own paths.
        assertEquals("POST /onecard/uap/getphoto.do BaseUrl=null", mReceived.get(1));
        assertEquals("POST /synjones/issuerAndFlag BaseUrl=null", mReceived.get(2));
    }

    @Test
    public void withoutSettingTheBaseUrlHeaderNamesTheHost() {
        List<Request> sent = new CopyOnWriteArrayList<>();
        // the app's client, with a last interceptor that answers instead of the network
        OkHttpClient client = HttpClient.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    // Added after the client's existing interceptors, so it sees each request
                    // after the app has rewritten its URL and headers.
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0}")).build();
                })
                .build();
        // The Retrofit base host applies only where a call names no host of its own.
        ApiUserServer server = new Retrofit.Builder().baseUrl("https://m.campus.example/").client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiUserServer.class);

        server.getAvatar(Collections.singletonMap("xgh", "a")).blockingFirst().close();
        server.getHomeNewsListData("2020001", "7", "2").blockingFirst().close();

        // getAvatar's BaseUrl header moved it to its photo host, and the header itself is not sent
        // on.
        assertEquals("https://photo.campus.example/onecard/uap/getphoto.do", sent.get(0).url().toString());
        assertNull(sent.get(0).header(HttpClient.HEADER_BASE_URL));
        assertEquals("https://m.campus.example/nuaaappv2/wap/default/article-list?xgh=2020001&columnId=7&pageNum=2",
                sent.get(1).url().toString());
        // Without the property, the local server gets nothing.
        assertEquals(0, mReceived.size());
    }
}
