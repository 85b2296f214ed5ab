// Stand-in for AgentWeb (com.just.agentweb): adds Java objects to the page (addJavascriptInterface).
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import java.util.Map;

public class JsInterfaceHolder {

    private final WebView mWebView;

    JsInterfaceHolder(WebView webView) {
        mWebView = webView;
    }

    @SuppressLint("JavascriptInterface")
    public JsInterfaceHolder addJavaObject(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    public JsInterfaceHolder addJavaObjects(Map<String, Object> objects) {
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            addJavaObject(entry.getKey(), entry.getValue());
        }
        return this;
    }
}
