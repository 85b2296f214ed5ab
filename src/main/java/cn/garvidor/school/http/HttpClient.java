/*
 * Owns the single OkHttpClient, with 15-second connect, read and write timeouts, the shared cookie
 * jar, and an interceptor that routes each request to the host in its BaseUrl header. resolveHost
 * lets a system property send every request to one server while keeping paths and queries. The
 * class also stores when an error prompt was last shown, alongside the minimum interval.
 */
package cn.garvidor.school.http;

import cn.garvidor.school.http.cookie.CookieJarImpl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 持有全局 OkHttpClient（Cookie 管理、按接口的 BaseUrl 请求头切换主机），并记录错误提示的显示时间，
 * 避免短时间内多次弹出错误提示
 */
public final class HttpClient {

    /** 接口用此请求头声明自己的主机，如 "BaseUrl:https://m.campus.example/" */
    public static final String HEADER_BASE_URL = "BaseUrl";

    /**
     * 系统属性：设置后（如 http://127.0.0.1:8080）代码中写的所有主机都改发到该地址，路径和参数不变；
     * 未设置时使用代码中的主机
     */
    public static final String SERVER_URL_PROPERTY = "school.server.url";

    private static final long TIMEOUT_SECONDS = 15;

    //两次错误提示的最小间隔
    private static final long INTERVAL_TIME = 3000;

    private static volatile HttpClient sInstance;

    private final OkHttpClient mOkHttpClient;

    //上次显示错误提示的时间
    private volatile long mShowErrorTime = 0;

    private HttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cookieJar(CookieJarImpl.getInstance())
                .addInterceptor(new BaseUrlInterceptor())
                .build();
    }

    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public long getShowErrorTime() {
        return mShowErrorTime;
    }

    public void setShowErrorTime(long showErrorTime) {
        mShowErrorTime = showErrorTime;
    }

    public long getIntervalTime() {
        return INTERVAL_TIME;
    }

    /**
     * 设置了 {@link #SERVER_URL_PROPERTY} 时把地址的协议、主机、端口换成它的，路径和参数不变；否则原样返回
     */
    public static HttpUrl resolveHost(HttpUrl url) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        // An unset or blank property leaves the URL unchanged. A value HttpUrl cannot parse throws
        // IllegalArgumentException.
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        if (target == null) {
            throw new IllegalArgumentException(SERVER_URL_PROPERTY + " is not a URL: " + server);
        }
        // Example: an https URL on port 443, with the property set to an http address on port
        // 8080, keeps its path and query but switches to http and port 8080.
        return withHost(url, target);
    }

    private static HttpUrl withHost(HttpUrl url, HttpUrl host) {
        // Only scheme, host and port are copied; path, query and fragment stay from url. port is
        // set explicitly, so a default port such as 443 carries over too.
        return url.newBuilder()
                .scheme(host.scheme())
                .host(host.host())
                .port(host.port())
                .build();
    }

    /**
     * 读取接口的 BaseUrl 请求头，移除它并把请求发往其中的主机
     */
    static final class BaseUrlInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            Request.Builder builder = request.newBuilder();
            String baseUrl = request.header(HEADER_BASE_URL);
            if (baseUrl != null) {
                // The header is removed even when it does not parse, so it never reaches the
                // server. An unparsable value leaves the URL's host as it was.
                builder.removeHeader(HEADER_BASE_URL);
                HttpUrl base = HttpUrl.parse(baseUrl.trim());
                if (base != null) {
                    url = withHost(url, base);
                }
            }
            // resolveHost runs after the header rewrite, so the system property wins over the
            // header's host.
            return chain.proceed(builder.url(resolveHost(url)).build());
        }
    }
}
