/*
 * Replaces AgentWeb's download handling with one built on the download library.
 * bindAgentWebSupport stores the AgentWeb instance. setDownloader then installs a
 * DefaultDownloadImpl subclass whose requests are built by DownloadImpl with fixed retry and
 * timing settings and enqueued with a listener adapter.
 */
package cn.garvidor.school.ui.real.view.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import cn.garvidor.school.helper.ActivityStackManager;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.WebListenerManager;

/**
 * 自定义文件下载器设置
 */
public class CustomWebSettings extends AbsAgentWebSettings {

    private AgentWeb mAgentWeb;

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        // setDownloader dereferences this field to get the permission interceptor, so it must be
        // bound before downloads are set up.
        this.mAgentWeb = agentWeb;
    }

    /**
     * 使用下载库替代 AgentWeb 默认的下载处理
     */
    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        // The WebView's context is cast to Activity, so the WebView must have been created with an
        // Activity context or this throws ClassCastException.
        return super.setDownloader(webView, new DefaultDownloadImpl((Activity) webView.getContext(), webView, mAgentWeb.getPermissionInterceptor()) {
            @Override
            protected ResourceRequest createResourceRequest(String url) {
                // Builds on the application context rather than the activity, with retry set to 5
                // and a block max time of 100 * 1000L = 100000.
                return DownloadImpl
                        .getInstance(ActivityStackManager.getInstance().getApplication())
                        .with(url)
                        .quickProgress()
                        .setEnableIndicator(true)
                        .autoOpenIgnoreMD5()
                        .setRetry(5)
                        .setBlockMaxTime(100 * 1000L);
            }

            @Override
            protected void taskEnqueue(ResourceRequest request) {
                // Each override forwards to DownloadListenerAdapter, so start, progress and result
                // handling are the adapter's own. onResult hands the adapter's boolean back to the
                // library unchanged.
                request.enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                    }

                    @DownloadingListener.MainThread
                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri uri, String s, Extra extra) {
                        return super.onResult(throwable, uri, s, extra);
                    }
                });
            }
        });

    }
}
