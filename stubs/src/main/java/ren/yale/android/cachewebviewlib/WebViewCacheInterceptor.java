// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib): serves web requests from assets and a disk cache.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 先查 assets 目录（按 url 的路径），再查磁盘缓存；FORCE 模式下静态资源没缓存时下载一次存盘。
 * 其余请求返回 null，由 WebView 自己加载。
 */
public class WebViewCacheInterceptor {

    private static final String TAG = "CacheWebView";
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico",
            "woff", "woff2", "ttf", "otf", "eot"));

    private final Context mContext;
    private final long mCacheSize;
    private final boolean mDebug;
    private final CacheType mCacheType;
    private final String mAssetsDir;
    private final File mCacheDir;
    private final OkHttpClient mClient;

    WebViewCacheInterceptor(Builder builder) {
        mContext = builder.mContext.getApplicationContext() != null ? builder.mContext.getApplicationContext() : builder.mContext;
        mCacheSize = builder.mCacheSize;
        mDebug = builder.mDebug;
        mCacheType = builder.mCacheType;
        mAssetsDir = builder.mAssetsDir;
        mCacheDir = new File(mContext.getCacheDir(), "CacheWebViewCache");
        mClient = new OkHttpClient.Builder()
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String url = uri.toString();
        String mime = mimeOf(uri);

        WebResourceResponse fromAssets = fromAssets(uri, mime);
        if (fromAssets != null) {
            log("assets hit " + url);
            return fromAssets;
        }
        // Outside FORCE mode, and for any path whose extension is not in the static list, this
        // stub returns null and leaves the load to WebView. The CacheWebView library differs: in
        // NORMAL mode it still fetches through its OkHttp cache and follows the response's HTTP
        // caching headers.
        if (mCacheType != CacheType.FORCE || !isStatic(uri)) {
            return null;
        }
        File file = new File(mCacheDir, md5(url));
        if (!file.isFile() && !download(url, request.getRequestHeaders(), file)) {
            return null;
        }
        try {
            log("cache hit " + url);
            file.setLastModified(System.currentTimeMillis());
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private WebResourceResponse fromAssets(Uri uri, String mime) {
        if (TextUtils.isEmpty(mAssetsDir) || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        String path = mAssetsDir + uri.getPath();
        try {
            InputStream in = mContext.getAssets().open(path);
            return new WebResourceResponse(mime, "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean download(String url, Map<String, String> headers, File target) {
        Request.Builder builder = new Request.Builder().url(serverUrl(url));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                builder.header("Cookie", cookie);
            }
        } catch (RuntimeException ignored) {
            // 没有 WebView 内核时拿不到 cookie
        }
        File tmp = new File(mCacheDir, target.getName() + ".tmp");
        try (Response response = mClient.newCall(builder.build()).execute()) {
            if (response.code() != 200 || response.body() == null) {
                return false;
            }
            if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                return false;
            }
            trim();
            log("cached " + url);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            log("download failed " + url + " " + e);
            tmp.delete();
            return false;
        }
    }

    /** 超出缓存大小时删掉最久没用的文件 */
    private void trim() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mCacheSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= mCacheSize) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    /** 设了 school.server.url 时请求发往该地址，保留路径和参数 */
    private static String serverUrl(String url) {
        // While the school.server.url system property is set, every download goes to that host
        // instead, keeping the encoded path and query. The CacheWebView library has no such
        // redirect and always fetches the page's own URL.
        String server = System.getProperty("school.server.url");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            rest += "?" + uri.getEncodedQuery();
        }
        return server.replaceAll("/+$", "") + rest;
    }

    private static boolean isStatic(Uri uri) {
        return STATIC_EXTENSIONS.contains(extensionOf(uri));
    }

    private static String extensionOf(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mimeOf(Uri uri) {
        String ext = extensionOf(uri);
        switch (ext) {
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "html":
            case "htm":
                return "text/html";
            case "svg":
                return "image/svg+xml";
            default:
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return mime != null ? mime : "application/octet-stream";
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {
        private final Context mContext;
        private long mCacheSize = 100 * 1024 * 1024;
        private boolean mDebug = false;
        private long mConnectTimeout = 20;
        private long mReadTimeout = 20;
        private CacheType mCacheType = CacheType.FORCE;
        private String mAssetsDir;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            mReadTimeout = seconds;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            mCacheType = cacheType;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            mAssetsDir = assetsDir == null ? null : assetsDir.replaceAll("/+$", "");
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
