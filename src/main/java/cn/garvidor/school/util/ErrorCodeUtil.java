/*
 * Maps a page-load error code to a message. Common HTTP statuses and three WebViewClient error
 * constants get fixed texts, and any other code falls back to the caller's message.
 */
package cn.garvidor.school.util;

import android.text.TextUtils;
import android.webkit.WebViewClient;

/**
 * 网页加载错误码（HTTP 状态码或 WebViewClient.ERROR_*）转成提示信息
 */
public final class ErrorCodeUtil {

    private ErrorCodeUtil() {}

    public static String getErrorMsg(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 400:
                return "请求错误(400)";
            case 401:
                return "未授权，请重新登录(401)";
            case 403:
                return "拒绝访问(403)";
            case 404:
                return "请求的页面不存在(404)";
            case 500:
                return "服务器内部错误(500)";
            case 502:
                return "网关错误(502)";
            case 503:
                return "服务不可用(503)";
            case 504:
                return "网关超时(504)";
            // WebViewClient error constants are negative, so they cannot collide with the HTTP
            // status cases above.
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
                return "无法连接服务器，请检查网络";
            case WebViewClient.ERROR_TIMEOUT:
                return "连接超时，请稍后重试";
            default:
                // TextUtils.isEmpty treats null as empty, so code 418 with a null message gives
                // 页面加载失败(418).
                return TextUtils.isEmpty(errorMsg) ? "页面加载失败(" + errorCode + ")" : errorMsg;
        }
    }
}
