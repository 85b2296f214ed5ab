/*
 * GET, GETDATA and POST all go through send on one shared instance that is created lazily. send
 * starts from HTTP.requestParams, adds the token header, and puts the map entries in the query
 * string or the form body according to the method. It can also set a JSON body. xUtils errors are
 * turned into onExpired or onFail with fixed Chinese messages.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.common.utils.http.HTTP;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 第二个客户端（令牌）：用户的令牌放在请求头 token 里，参数 GET 时进查询串、POST 时进表单。
 * 应答（{"status":"0"|"2020"|...,...}）原样交给 onResponse，由调用方解析；
 * 服务端以 HTTP 401 拒绝令牌（登录已失效）时回调 onExpired，其它网络或服务端错误回调 onFail。
 * 地址同 HTTP，跟随 school.server.url 设置。
 */
public class Http {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile Http instance;

    public static Http getInstance() {
        if (instance == null) {
            synchronized (Http.class) {
                if (instance == null) {
                    instance = new Http();
                }
            }
        }
        return instance;
    }

    public void GET(String url, String token, Map<String, String> params, String json, XCallBack callBack) {
        send(HttpMethod.GET, url, token, params, json, callBack);
    }

    /** 与 GET 相同的请求 */
    public void GETDATA(String url, String token, Map<String, String> params, String json, XCallBack callBack) {
        send(HttpMethod.GET, url, token, params, json, callBack);
    }

    public void POST(String url, String token, Map<String, String> params, String json, XCallBack callBack) {
        send(HttpMethod.POST, url, token, params, json, callBack);
    }

    private void send(HttpMethod method, String url, String token, Map<String, String> params, String json, final XCallBack callBack) {
        RequestParams request = HTTP.requestParams(url);
        // A null or empty token sends the request without the header.
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("token", token);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (method == HttpMethod.GET) {
                    request.addQueryStringParameter(entry.getKey(), entry.getValue());
                } else {
                    request.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        // A non-empty json string is sent as the body with a JSON content type, for GET as well as
        // POST.
        if (!TextUtils.isEmpty(json)) {
            request.setAsJsonContent(true);
            request.setBodyContent(json);
        }
        x.http().request(method, request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // With a null callback the request still runs, and its result is dropped.
                if (callBack != null) {
                    callBack.onResponse(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback：出错的是调用方自己的 onResponse，不再另行回调
                if (callBack == null || isOnCallback) {
                    return;
                }
                // Only an HttpException with code 401 counts as expired; timeouts, other status
                // codes and other exceptions all go to onFail.
                if (ex instanceof HttpException && ((HttpException) ex).getCode() == 401) {
                    callBack.onExpired("登录已失效,请重新登录!");
                } else {
                    callBack.onFail("网络链接错误！请稍后尝试！");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface XCallBack {
        void onResponse(String result);

        void onFail(String result);

        void onExpired(String result);
    }
}
