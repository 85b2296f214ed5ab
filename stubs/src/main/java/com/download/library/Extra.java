// Stand-in for Downloader (com.download.library): what is known about one download.
package com.download.library;

import java.io.File;
import java.util.Map;

public class Extra {

    String mUrl;
    String mUserAgent;
    String mContentDisposition;
    String mMimetype;
    long mContentLength;
    File mFile;
    Map<String, String> mHeaders;

    public String getUrl() {
        return mUrl;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public File getFile() {
        return mFile;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
