/*
 * Serializes a parameter map with the shared Gson and wraps it as a request body typed
 * application/json in UTF-8.
 */
package cn.garvidor.school.http;

import cn.garvidor.school.http.gson.GsonUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求体构造
 */
public final class RequestSimple {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private RequestSimple() {}

    /**
     * 把参数转成 JSON 请求体
     */
    public static RequestBody requestAsJson(Map<String, ?> params) {
        return RequestBody.create(JSON, GsonUtil.mapToJsonStr(params));
    }
}
