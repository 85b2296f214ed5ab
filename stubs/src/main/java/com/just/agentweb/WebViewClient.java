// Stand-in for AgentWeb (com.just.agentweb): the web view client type that apps subclass.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
