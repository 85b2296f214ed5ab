// Stand-in for Downloader (com.download.library): one download, fetched on a worker thread into the
// app's download folder, with progress, retries, a progress notification and opening the file.
package com.download.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceRequest {

    private static final String TAG = "Downloader";
    private static final String CHANNEL_ID = "download";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Extra mExtra = new Extra();
    private final Map<String, String> mHeaders = new HashMap<>();
    private boolean mQuickProgress;
    private boolean mEnableIndicator;
    private boolean mAutoOpen;
    private int mRetry = 3;
    private long mBlockMaxTime = 10 * 60 * 1000L;

    ResourceRequest(Context context) {
        mContext = context;
        mExtra.mHeaders = mHeaders;
    }

    public ResourceRequest url(String url) {
        mExtra.mUrl = url;
        return this;
    }

    /** 每次收到数据都回调进度（默认最多每秒一次） */
    public ResourceRequest quickProgress() {
        mQuickProgress = true;
        return this;
    }

    /** 在通知栏显示下载进度 */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        mEnableIndicator = enableIndicator;
        return this;
    }

    /** 下载完成后打开文件（不校验 MD5） */
    public ResourceRequest autoOpenIgnoreMD5() {
        mAutoOpen = true;
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        mRetry = Math.max(0, retry);
        return this;
    }

    /** 读数据阻塞超过这么久（毫秒）算失败 */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        mBlockMaxTime = blockMaxTime;
        return this;
    }

    public ResourceRequest setUserAgent(String userAgent) {
        mExtra.mUserAgent = userAgent;
        return this;
    }

    public ResourceRequest setContentDisposition(String contentDisposition) {
        mExtra.mContentDisposition = contentDisposition;
        return this;
    }

    public ResourceRequest setMimetype(String mimetype) {
        mExtra.mMimetype = mimetype;
        return this;
    }

    public ResourceRequest setContentLength(long contentLength) {
        mExtra.mContentLength = contentLength;
        return this;
    }

    public ResourceRequest addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public void enqueue(final DownloadListener listener) {
        final String url = mExtra.mUrl;
        final File dir = downloadDir();
        mExtra.mFile = new File(dir, URLUtil.guessFileName(url, mExtra.mContentDisposition, mExtra.mMimetype));
        if (listener != null) {
            listener.onStart(url, mExtra.mUserAgent, mExtra.mContentDisposition, mExtra.mMimetype, mExtra.mContentLength, mExtra);
        }
        EXECUTOR.execute(() -> {
            Throwable error = null;
            for (int attempt = 0; attempt <= mRetry; attempt++) {
                try {
                    download(listener);
                    error = null;
                    break;
                } catch (IOException | RuntimeException e) {
                    error = e;
                    Log.w(TAG, "download failed (" + attempt + "): " + url, e);
                }
            }
            final Throwable result = error;
            mMainHandler.post(() -> finish(listener, result));
        });
    }

    private void download(DownloadListener listener) throws IOException {
        File dir = mExtra.mFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(mExtra.mUrl)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout((int) Math.min(Integer.MAX_VALUE, Math.max(1000, mBlockMaxTime)));
        if (!TextUtils.isEmpty(mExtra.mUserAgent)) {
            connection.setRequestProperty("User-Agent", mExtra.mUserAgent);
        }
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            if (length > 0) {
                mExtra.mContentLength = length;
            }
            long start = SystemClock.elapsedRealtime();
            long lastReport = 0;
            long downloaded = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mExtra.mFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = SystemClock.elapsedRealtime();
                    if (mQuickProgress || now - lastReport >= 1000) {
                        lastReport = now;
                        progress(listener, downloaded, now - start);
                    }
                }
            }
            progress(listener, downloaded, SystemClock.elapsedRealtime() - start);
        } finally {
            connection.disconnect();
        }
    }

    private void progress(DownloadListener listener, long downloaded, long usedTime) {
        final long length = mExtra.mContentLength;
        mMainHandler.post(() -> {
            if (listener instanceof DownloadingListener) {
                ((DownloadingListener) listener).onProgress(mExtra.mUrl, downloaded, length, usedTime);
            }
            if (mEnableIndicator) {
                notify(length > 0 ? (int) (downloaded * 100 / length) : -1, false);
            }
        });
    }

    private void finish(DownloadListener listener, Throwable error) {
        Uri uri = error == null ? Uri.fromFile(mExtra.mFile) : null;
        if (mEnableIndicator) {
            notify(100, true);
        }
        boolean handled = listener != null && listener.onResult(error, uri, mExtra.mUrl, mExtra);
        if (error == null && mAutoOpen && !handled) {
            open();
        }
    }

    private void notify(int percent, boolean done) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(mExtra.mFile.getName())
                .setContentText(done ? "下载完成" : "正在下载")
                .setOnlyAlertOnce(true)
                .setAutoCancel(done);
        if (!done) {
            builder.setProgress(100, Math.max(percent, 0), percent < 0);
        }
        manager.notify(mExtra.mUrl.hashCode(), builder.build());
    }

    private void open() {
        try {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mExtra.mFile);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, mExtra.mMimetype)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open " + mExtra.mFile, e);
        }
    }

    private File downloadDir() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(mContext.getFilesDir(), "download");
    }

    /** 设了 school.server.url 时请求发往该地址，保留路径和参数 */
    private static String serverUrl(String url) {
        String server = System.getProperty("school.server.url");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            rest += "?" + uri.getEncodedQuery();
        }
        // Downloader requests the given URL as is, but this stub swaps in the server from the
        // system property. For example, a server of "S//" and a URL with path "/a/b" and query
        // "x=1" give "S/a/b?x=1", because trailing slashes are stripped before joining.
        return server.replaceAll("/+$", "") + rest;
    }
}
