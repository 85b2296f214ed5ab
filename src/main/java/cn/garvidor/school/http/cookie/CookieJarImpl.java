/*
 * Adapts OkHttp's CookieJar to SPCookieStore. One shared instance, installed into HttpClient,
 * forwards saves and loads to whichever store init last set.
 */
package cn.garvidor.school.http.cookie;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 Cookie 管理，Cookie 存到 init 设置的 SPCookieStore；未设置时不保存 Cookie
 */
public final class CookieJarImpl implements CookieJar {

    private static final CookieJarImpl INSTANCE = new CookieJarImpl();

    private volatile SPCookieStore mCookieStore;

    private CookieJarImpl() {}

    public static CookieJarImpl getInstance() {
        return INSTANCE;
    }

    public void init(SPCookieStore cookieStore) {
        mCookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same store. Before init, cookies are dropped and requests carry none.
        SPCookieStore store = mCookieStore;
        if (store != null) {
            store.saveCookie(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        SPCookieStore store = mCookieStore;
        return store != null ? store.loadCookie(url) : Collections.<Cookie>emptyList();
    }
}
