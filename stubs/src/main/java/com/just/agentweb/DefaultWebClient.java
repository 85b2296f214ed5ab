// Stand-in for AgentWeb (com.just.agentweb): AgentWeb's own WebViewClient around the app's one
// (indicator, error view, links that would open other apps).
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.net.URISyntaxException;

public class DefaultWebClient extends android.webkit.WebViewClient {

    /** 页面要打开其他应用时的处理方式 */
    public enum OpenOtherPageWays {
        /** 直接打开 */
        DERECT,
        /** 先询问用户 */
        ASK,
        /** 不打开 */
        DISALLOW
    }

    private final android.webkit.WebViewClient mDelegate;
    private final AgentWeb mAgentWeb;
    private final OpenOtherPageWays mOpenOtherPageWays;
    private final boolean mInterceptUnknownUrl;
    private boolean mMainFrameError;

    DefaultWebClient(android.webkit.WebViewClient delegate, AgentWeb agentWeb,
                     OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        mDelegate = delegate != null ? delegate : new android.webkit.WebViewClient();
        mAgentWeb = agentWeb;
        mOpenOtherPageWays = openOtherPageWays != null ? openOtherPageWays : OpenOtherPageWays.ASK;
        mInterceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (mDelegate.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        return handleOtherScheme(view, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mDelegate.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return handleOtherScheme(view, url);
    }

    private boolean handleOtherScheme(WebView view, String url) {
        // Every other scheme, tel, sms and mailto included, becomes an Intent below. AgentWeb
        // handles those links itself first.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "javascript":
            case "data":
            case "blob":
                return false;
            default:
                break;
        }
        Activity activity = mAgentWeb.getActivity();
        Intent intent;
        try {
            intent = url.startsWith("intent://") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return mInterceptUnknownUrl;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (activity == null || activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return mInterceptUnknownUrl;
        }
        switch (mOpenOtherPageWays) {
            case DERECT:
                start(activity, intent);
                break;
            case ASK:
                new AlertDialog.Builder(activity)
                        .setMessage("即将离开当前页面，打开其他应用")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, (d, w) -> start(activity, intent))
                        .show();
                break;
            case DISALLOW:
            default:
                break;
        }
        return true;
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // 没有可打开的应用
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return mDelegate.shouldInterceptRequest(view, request);
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return mDelegate.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mMainFrameError = false;
        mDelegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mMainFrameError) {
            mAgentWeb.hideErrorView();
        }
        mDelegate.onPageFinished(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        mDelegate.onPageCommitVisible(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        mDelegate.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onMainFrameError();
        }
        mDelegate.onReceivedError(view, request, error);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onMainFrameError();
        }
        mDelegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    private void onMainFrameError() {
        mMainFrameError = true;
        mAgentWeb.showErrorView();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mDelegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        mDelegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        mDelegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        mDelegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        mDelegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        mDelegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return mDelegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        mDelegate.onUnhandledKeyEvent(view, event);
    }
}
