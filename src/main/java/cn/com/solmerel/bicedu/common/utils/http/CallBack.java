/*
 * Two-method result callback for the HTTP client.
 */
package cn.com.solmerel.bicedu.common.utils.http;

/**
 * HTTP 请求结果：成功时为应答的 d，失败时为提示文字
 */
public interface CallBack {

    void onSuccess(String result);

    void onFail(String error);
}
