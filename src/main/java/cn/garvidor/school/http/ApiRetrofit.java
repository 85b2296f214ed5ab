/*
 * Builds one Retrofit instance on first use and exposes four API service proxies created from it.
 * All of them share HttpClient's OkHttpClient, and with it the cookie jar and the BaseUrl-header
 * host switching. All decode JSON with GsonUtil's Gson. The base URL is ReleaseServer's host
 * passed through HttpClient.resolveHost, so the server system property redirects it too.
 */
package cn.garvidor.school.http;

import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.server.ReleaseServer;
import cn.garvidor.school.http.service.ApiServer;
import cn.garvidor.school.http.service.ApiSystemServer;
import cn.garvidor.school.http.service.ApiUserServer;
import cn.garvidor.school.http.service.ApiWalletServer;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例，提供各接口服务。每个接口用 BaseUrl 请求头声明主机，由 HttpClient 的拦截器切换
 */
public final class ApiRetrofit {

    private static volatile ApiRetrofit sInstance;

    private final ApiServer mApiServer;
    private final ApiSystemServer mApiSystemServer;
    private final ApiUserServer mApiUserServer;
    private final ApiWalletServer mApiWalletServer;

    private ApiRetrofit() {
        // Its scheme, host and port are replaced per request when a service sends a BaseUrl
        // header. RxJava2CallAdapterFactory lets service methods return RxJava 2 types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpClient.resolveHost(HttpUrl.get(new ReleaseServer().getHost())))
                .client(HttpClient.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mApiServer = retrofit.create(ApiServer.class);
        mApiSystemServer = retrofit.create(ApiSystemServer.class);
        mApiUserServer = retrofit.create(ApiUserServer.class);
        mApiWalletServer = retrofit.create(ApiWalletServer.class);
    }

    /**
     * Double-checked locking; the first call builds the OkHttpClient and the service proxies.
     */
    public static ApiRetrofit getInstance() {
        if (sInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new ApiRetrofit();
                }
            }
        }
        return sInstance;
    }

    public ApiServer getApiServer() {
        return mApiServer;
    }

    public ApiSystemServer getApiSystemServer() {
        return mApiSystemServer;
    }

    public ApiUserServer getApiUserServer() {
        return mApiUserServer;
    }

    public ApiWalletServer getApiWalletServer() {
        return mApiWalletServer;
    }
}
