/*
 * Turns on cookie acceptance, including third-party cookies for the given WebView, stores one
 * cookie string for the URL, then flushes the store.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * 把 cookie 写进 WebView 的 CookieManager，供页面的请求带上
 */
public class WebUtils {

    public static void syncCookie(WebView webView, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setCookie(url, cookie);
        // flush writes the in-memory cookies to persistent storage.
        cookieManager.flush();
    }
}
