/*
 * Keeps OkHttp cookies in memory, grouped by the host of the URL that set them, and mirrors each
 * host's group into SharedPreferences as a string set. The constructor reloads those sets.
 * saveCookie updates one host and rewrites its set. loadCookie scans all hosts for unexpired
 * cookies matching the request. getInstance takes its Context from ActivityStackManager, so
 * ActivityStackManager.init must have run first.
 */
package cn.garvidor.school.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garvidor.school.helper.ActivityStackManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把 Cookie 按主机保存在 SharedPreferences 中，重启后仍然有效；过期的 Cookie 不再发送
 */
public final class SPCookieStore {

    private static final String SP_NAME = "school_cookie";

    private static volatile SPCookieStore sInstance;

    private final SharedPreferences mSp;
    //主机 -> (name|domain|path -> Cookie)
    private final Map<String, Map<String, Cookie>> mCookies = new LinkedHashMap<>();

    private SPCookieStore(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        for (String host : mSp.getAll().keySet()) {
            // Each stored string is parsed against a plain http URL of its host. A key that does
            // not form a valid URL is skipped.
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            Set<String> values = mSp.getStringSet(host, null);
            if (url == null || values == null) {
                continue;
            }
            Map<String, Cookie> cookies = new LinkedHashMap<>();
            for (String value : values) {
                Cookie cookie = Cookie.parse(url, value);
                if (cookie != null) {
                    cookies.put(key(cookie), cookie);
                }
            }
            mCookies.put(host, cookies);
        }
    }

    public static SPCookieStore getInstance() {
        if (sInstance == null) {
            synchronized (SPCookieStore.class) {
                if (sInstance == null) {
                    sInstance = new SPCookieStore(ActivityStackManager.getInstance().getApplication());
                }
            }
        }
        return sInstance;
    }

    synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> hostCookies = mCookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            mCookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : cookies) {
            // A cookie whose expiry has already passed, as servers send to delete one, removes the
            // stored cookie with the same name, domain and path instead of being kept.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies.remove(key(cookie));
            } else {
                hostCookies.put(key(cookie), cookie);
            }
        }
        Set<String> values = new HashSet<>();
        for (Cookie cookie : hostCookies.values()) {
            values.add(cookie.toString());
        }
        // The whole host set is rewritten each time; apply writes it asynchronously.
        mSp.edit().putStringSet(url.host(), values).apply();
    }

    synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // All hosts are scanned because Cookie.matches checks domain and path itself, so a cookie
        // saved under one host can reach a matching subdomain.
        for (Map<String, Cookie> hostCookies : mCookies.values()) {
            for (Cookie cookie : hostCookies.values()) {
                if (cookie.expiresAt() >= now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }
}
