// Stand-in for AgentWeb (com.just.agentweb): the WebView and the layout that holds it.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebCreator {

    WebView getWebView();

    FrameLayout getWebParentLayout();

    BaseIndicatorView getIndicator();
}
