// Stand-in for AgentWeb (com.just.agentweb): calls page functions through WebView.evaluateJavascript.
package com.just.agentweb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JsAccessEntrace {

    private final WebView mWebView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    JsAccessEntrace(WebView webView) {
        mWebView = webView;
    }

    public void callJs(String js) {
        callJs(js, null);
    }

    public void callJs(final String js, final ValueCallback<String> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> callJs(js, callback));
            return;
        }
        mWebView.evaluateJavascript(js, callback);
    }

    public void quickCallJs(String method) {
        quickCallJs(method, (ValueCallback<String>) null);
    }

    public void quickCallJs(String method, String... params) {
        quickCallJs(method, null, params);
    }

    /** method('p1','p2',...)，参数按 JS 单引号字符串转义 */
    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        StringBuilder sb = new StringBuilder(method).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(quote(params[i]));
            }
        }
        sb.append(')');
        callJs(sb.toString(), callback);
    }

    static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\'':
                    sb.append("\\'");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }
}
