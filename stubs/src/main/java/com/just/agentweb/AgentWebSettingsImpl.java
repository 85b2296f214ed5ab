// Stand-in for AgentWeb (com.just.agentweb): the default settings, downloads through DefaultDownloadImpl.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebView;

public class AgentWebSettingsImpl extends AbsAgentWebSettings {

    private AgentWeb mAgentWeb;

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        Context context = webView.getContext();
        if (downloadListener == null && context instanceof Activity) {
            downloadListener = new DefaultDownloadImpl((Activity) context, webView,
                    mAgentWeb == null ? null : mAgentWeb.getPermissionInterceptor());
        }
        return super.setDownloader(webView, downloadListener);
    }
}
