// Stand-in for AgentWeb (com.just.agentweb): the chrome client type that apps subclass.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
