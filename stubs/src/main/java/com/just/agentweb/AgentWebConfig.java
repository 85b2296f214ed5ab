// Stand-in for AgentWeb (com.just.agentweb): cookie helpers over android.webkit.CookieManager.
package com.just.agentweb;

import android.os.Build;
import android.webkit.CookieManager;

public final class AgentWebConfig {

    private AgentWebConfig() {
    }

    public static String getCookiesByUrl(String url) {
        CookieManager manager = CookieManager.getInstance();
        // Gives an empty string when no cookie is set; the library returns null in that case.
        String cookie = manager == null ? null : manager.getCookie(url);
        return cookie == null ? "" : cookie;
    }

    public static void syncCookie(String url, String cookie) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        flush(manager);
    }

    public static void removeAllCookies() {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.removeAllCookies(null);
        } else {
            manager.removeAllCookie();
        }
        flush(manager);
    }

    private static void flush(CookieManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.flush();
        }
    }
}
