// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib): cache modes.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    /** 静态资源（脚本、样式、图片、字体）一律走本地缓存 */
    FORCE,
    /** 不额外缓存，交给 WebView 自己 */
    NORMAL
}
