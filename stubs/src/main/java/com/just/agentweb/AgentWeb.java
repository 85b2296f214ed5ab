// Stand-in for AgentWeb (com.just.agentweb): a real android.webkit.WebView put into the given parent,
// with a progress indicator, an error view, headers, JS objects and JS calls.
package com.just.agentweb;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public final class AgentWeb {

    private final Activity mActivity;
    private final WebView mWebView;
    private final FrameLayout mParentLayout;
    private final BaseIndicatorView mIndicator;
    private final IAgentWebSettings mSettings;
    private final PermissionInterceptor mPermissionInterceptor;
    private final Map<String, Map<String, String>> mHeaders;
    private final int mErrorLayout;
    private final int mErrorClickId;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final JsAccessEntrace mJsAccessEntrace;
    private final WebLifeCycle mWebLifeCycle;
    private final WebCreator mWebCreator;
    private View mErrorView;
    private boolean mReady;

    private AgentWeb(CommonBuilder b) {
        mActivity = b.mActivity;
        mWebView = b.mWebView != null ? b.mWebView : new WebView(mActivity);
        mIndicator = b.mIndicator;
        mSettings = b.mSettings != null ? b.mSettings : AbsAgentWebSettings.getInstance();
        mPermissionInterceptor = b.mPermissionInterceptor;
        mHeaders = b.mHeaders;
        mErrorLayout = b.mErrorLayout;
        mErrorClickId = b.mErrorClickId;

        mParentLayout = new FrameLayout(mActivity);
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mParentLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        if (mIndicator != null) {
            mParentLayout.addView(mIndicator, mIndicator.offerLayoutParams());
            mIndicator.hide();
        }
        if (b.mParent != null) {
            if (b.mLayoutParams != null) {
                b.mParent.addView(mParentLayout, b.mLayoutParams);
            } else {
                b.mParent.addView(mParentLayout);
            }
        }
        mJsInterfaceHolder = new JsInterfaceHolder(mWebView);
        mJsAccessEntrace = new JsAccessEntrace(mWebView);
        mWebLifeCycle = new WebLifeCycle(mWebView);
        final FrameLayout parent = mParentLayout;
        final BaseIndicatorView indicator = mIndicator;
        mWebCreator = new WebCreator() {
            @Override
            public WebView getWebView() {
                return mWebView;
            }

            @Override
            public FrameLayout getWebParentLayout() {
                return parent;
            }

            @Override
            public BaseIndicatorView getIndicator() {
                return indicator;
            }
        };

        if (mSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) mSettings).bind(this);
        }
        mSettings.toSetting(mWebView);
        DefaultWebClient webClient = new DefaultWebClient(b.mWebViewClient, this, b.mOpenOtherPageWays, b.mInterceptUnknownUrl);
        DefaultChromeClient chromeClient = new DefaultChromeClient(b.mWebChromeClient, mIndicator);
        if (mSettings instanceof WebListenerManager) {
            WebListenerManager manager = (WebListenerManager) mSettings;
            manager.setWebChromeClient(mWebView, chromeClient);
            manager.setWebViewClient(mWebView, webClient);
            manager.setDownloader(mWebView, null);
        } else {
            mWebView.setWebChromeClient(chromeClient);
            mWebView.setWebViewClient(webClient);
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    Activity getActivity() {
        return mActivity;
    }

    /** 网页能后退时后退并返回 true */
    public boolean back() {
        // This stub only steps back through the page history; the library's back handling first
        // lets a full-screen video exit before going back.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return mPermissionInterceptor;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mSettings;
    }

    /** 按 url 的 scheme://host 取 additionalHttpHeader 给的请求头 */
    Map<String, String> headersFor(String url) {
        Map<String, String> headers = mHeaders.get(origin(url));
        return headers == null ? new HashMap<>() : headers;
    }

    void loadUrl(String url) {
        Map<String, String> headers = headersFor(url);
        if (headers.isEmpty()) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, headers);
        }
    }

    void showErrorView() {
        // With no layout set, no error view appears in this stub; the library falls back to its
        // own built-in error page.
        if (mErrorLayout <= 0) {
            return;
        }
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayout, mParentLayout, false);
            mErrorView.setClickable(true);
            View click = mErrorClickId > 0 ? mErrorView.findViewById(mErrorClickId) : null;
            (click != null ? click : mErrorView).setOnClickListener(v -> mWebView.reload());
            mParentLayout.addView(mErrorView, new FrameLayout.LayoutParams(-1, -1));
        }
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.bringToFront();
    }

    void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    static String origin(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static final class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(mActivity, parent, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder mBuilder;

        IndicatorBuilder(CommonBuilder builder) {
            mBuilder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color) {
            mBuilder.mIndicator = new WebIndicator(mBuilder.mActivity, color, 3);
            return mBuilder;
        }

        public CommonBuilder useDefaultIndicator() {
            return useDefaultIndicator(0xFF1AA034);
        }

        public CommonBuilder setCustomIndicator(BaseIndicatorView indicator) {
            mBuilder.mIndicator = indicator;
            return mBuilder;
        }

        public CommonBuilder closeIndicator() {
            mBuilder.mIndicator = null;
            return mBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity mActivity;
        private final ViewGroup mParent;
        private final ViewGroup.LayoutParams mLayoutParams;
        private BaseIndicatorView mIndicator;
        private IAgentWebSettings mSettings;
        private WebView mWebView;
        private android.webkit.WebChromeClient mWebChromeClient;
        private android.webkit.WebViewClient mWebViewClient;
        private PermissionInterceptor mPermissionInterceptor;
        private final Map<String, Map<String, String>> mHeaders = new HashMap<>();
        private int mErrorLayout = -1;
        private int mErrorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean mInterceptUnknownUrl = true;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mActivity = activity;
            mParent = parent;
            mLayoutParams = layoutParams;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        /** 加载该 url 所在站点的页面时带上这些请求头 */
        public CommonBuilder additionalHttpHeader(String url, Map<String, String> headers) {
            if (headers != null) {
                Map<String, String> map = mHeaders.get(origin(url));
                if (map == null) {
                    mHeaders.put(origin(url), map = new HashMap<>());
                }
                map.putAll(headers);
            }
            return this;
        }

        public CommonBuilder additionalHttpHeader(String url, String key, String value) {
            Map<String, String> one = new HashMap<>();
            one.put(key, value);
            return additionalHttpHeader(url, one);
        }

        /** 主页面加载出错时显示的布局；点击 clickViewId（-1 为整个布局）重新加载 */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            mErrorClickId = clickViewId;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public CommonBuilder isInterceptUnkownUrl(boolean intercept) {
            mInterceptUnknownUrl = intercept;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * Here this only sets a flag, since settings, clients and the WebView setup were already
         * applied in the constructor; in the library, ready() is where that setup happens.
         */
        public PreAgentWeb ready() {
            mAgentWeb.mReady = true;
            return this;
        }

        public AgentWeb go(String url) {
            if (!mAgentWeb.mReady) {
                ready();
            }
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.loadUrl(url);
            }
            return mAgentWeb;
        }

        public AgentWeb get() {
            return mAgentWeb;
        }
    }
}
