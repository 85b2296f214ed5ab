// Stand-in for AgentWeb (com.just.agentweb): the page's download links, handed to the Downloader.
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

public class DefaultDownloadImpl implements DownloadListener {

    private final Activity mActivity;
    private final WebView mWebView;
    private final PermissionInterceptor mPermissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
        mWebView = webView;
        mPermissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (mPermissionInterceptor != null && mPermissionInterceptor.intercept(mWebView.getUrl(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        // Once the interceptor lets it through, the download starts at once; AgentWeb's
        // DefaultDownloadImpl also checks the storage permission and asks for it when it is
        // missing.
        ResourceRequest request = createResourceRequest(url);
        request.setUserAgent(userAgent)
                .setContentDisposition(contentDisposition)
                .setMimetype(mimetype)
                .setContentLength(contentLength);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }
        taskEnqueue(request);
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance(mActivity).with(url).setEnableIndicator(true).autoOpenIgnoreMD5();
    }

    protected void taskEnqueue(ResourceRequest request) {
        request.enqueue(new DownloadListenerAdapter());
    }
}
