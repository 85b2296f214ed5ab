/*
 * Gives onLoading the total and current byte counts and whether the transfer is still downloading;
 * onFinished follows success, error or cancellation.
 */
package cn.com.solmerel.bicedu.common.utils.http;

import org.xutils.common.Callback;

import java.io.File;

/**
 * HTTP.DOWN 的下载进度与结果，与 xUtils 的 Callback.ProgressCallback&lt;File&gt; 一一对应
 */
public interface DownCallback {

    void onSuccess(File result);

    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled(Callback.CancelledException cex);

    void onFinished();

    void onWaiting();

    void onStarted();

    void onLoading(long total, long current, boolean isDownloading);
}
