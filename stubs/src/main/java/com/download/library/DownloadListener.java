// Stand-in for Downloader (com.download.library): start and end of a download.
package com.download.library;

import android.net.Uri;

public interface DownloadListener {

    void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra);

    /** @return true 表示调用方已处理结果，不再自动打开文件 */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
