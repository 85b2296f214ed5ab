// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib): the process-wide interceptor.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public final class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private volatile WebViewCacheInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            mInterceptor = builder.build();
        }
    }

    /** 未初始化时返回 null，WebView 自己加载 */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }
}
