/*
 * Wraps an OkHttp ResponseBody so that each read of its bytes reports the running total to a
 * ProgressListener. Content type and length come straight from the wrapped body. Only reading goes
 * through the counting source that source(Source) builds, so a caller must read through source()
 * for progress to be reported.
 */
package cn.garvidor.school.ui.real.view.web;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 读取响应体时回报下载进度
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final ProgressListener mProgressListener;
    private BufferedSource mBufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.mResponseBody = responseBody;
        this.mProgressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The buffered source is built once and cached, so repeated source() calls share one
        // stream and one running total; a new wrapper on each call would restart the count at
        // zero.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() 返回 -1 表示已读完
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener is called on every read, including the final read that returns -1,
                // which is when done becomes true. contentLength() is -1 when the length is
                // unknown, so 300 bytes of an unknown size are reported as (300, -1, false).
                if (mProgressListener != null) {
                    mProgressListener.update(totalBytesRead, mResponseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }
}
