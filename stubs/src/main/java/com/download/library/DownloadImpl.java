// Stand-in for Downloader (com.download.library): entry point that makes download requests.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {

    private static volatile DownloadImpl sInstance;
    private Context mContext;

    private DownloadImpl(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static DownloadImpl getInstance(Context context) {
        DownloadImpl instance = getInstance();
        if (instance.mContext == null && context != null) {
            instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public static DownloadImpl getInstance() {
        if (sInstance == null) {
            synchronized (DownloadImpl.class) {
                if (sInstance == null) {
                    sInstance = new DownloadImpl(null);
                }
            }
        }
        return sInstance;
    }

    /** 旧写法：getInstance().with(context).url(url) */
    public ResourceRequest with(Context context) {
        getInstance(context);
        return new ResourceRequest(mContext);
    }

    public ResourceRequest with(String url) {
        return new ResourceRequest(mContext).url(url);
    }
}
