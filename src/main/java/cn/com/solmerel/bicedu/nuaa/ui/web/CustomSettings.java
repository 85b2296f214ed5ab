/*
 * Customises AgentWeb's web settings so that file downloads started by pages go through the
 * download library with fixed options. AgentWeb passes in its instance through
 * bindAgentWebSupport. That must happen before setDownloader, because the download handler takes
 * its permission interceptor from that instance.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;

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
 * 类的功能: 自定义WebSetting，使用自定义的下载器
 */

public class CustomSettings extends AbsAgentWebSettings {

    /**
     * Null until bindAgentWebSupport runs.
     */
    private AgentWeb mAgentWeb;

    @Override
    protected void bindAgentWebSupport(AgentWeb mAgentWeb) {
        this.mAgentWeb = mAgentWeb;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        // The downloadListener argument is not passed on; a DefaultDownloadImpl subclass takes its
        // place. The WebView's context is cast to Activity, so the WebView must be created with an
        // Activity context.
        return super.setDownloader(webView,
                new DefaultDownloadImpl((Activity) webView.getContext(), webView, mAgentWeb.getPermissionInterceptor()) {
                    @Override
                    protected ResourceRequest createResourceRequest(String url) {
                        // Each request uses the application context and quick progress updates,
                        // shows the library's indicator, and opens the file automatically without
                        // an MD5 check. It also allows up to five retries and sets a block time
                        // limit of 100000.
                        ResourceRequest request = DownloadImpl.getInstance().with(BaseApplication.mApp)
                                .url(url)
                                .quickProgress()
                                .setEnableIndicator(true)
                                .autoOpenIgnoreMD5()
                                .setRetry(5)
                                .setBlockMaxTime(100000);
                        return request;
                    }

                    @Override
                    protected void taskEnqueue(ResourceRequest request) {
                        // The adapter's overrides only call super, so the library's default
                        // handling of start, progress and result stays in place.
                        request.enqueue(new DownloadListenerAdapter() {
                            @Override
                            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);

                            }

                            @Override
                            @DownloadingListener.MainThread
                            public void onProgress(String url, long downloaded, long length, long usedTime) {
                                super.onProgress(url, downloaded, length, usedTime);
                            }

                            @Override
                            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                // Returns the adapter's own result unchanged.
                                return super.onResult(throwable, path, url, extra);
                            }
                        });
                    }
                });
    }
}
