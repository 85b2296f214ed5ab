/*
 * Downloads one image URL with Glide into its cache on whichever thread runs it, then reports the
 * file or a failure through DownloadCallBack. runOnQueue hands tasks to one shared single-thread
 * executor, so queued downloads run one after another in submit order and their callbacks arrive
 * on that worker thread.
 */
package cn.garvidor.school.ui.real.view.web.download;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程用 Glide 把图片下载到缓存文件
 */
public class DownLoadImageService implements Runnable {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final String mUrl;
    private final Context mContext;
    private final DownloadCallBack mCallBack;

    public DownLoadImageService(String url, Context context, DownloadCallBack callBack) {
        this.mUrl = url;
        // Keeps only the application context, so a queued task holds no reference to the Activity
        // passed in.
        this.mContext = context.getApplicationContext();
        this.mCallBack = callBack;
    }

    /**
     * 依次执行下载任务
     */
    public static void runOnQueue(Runnable runnable) {
        QUEUE.submit(runnable);
    }

    @Override
    public void run() {
        File file = null;
        // get() blocks until Glide finishes. Any exception, such as an interrupt or a bad URL,
        // leaves file null and leads to onDownloadFailed.
        try {
            file = Glide.with(mContext)
                    .downloadOnly()
                    .load(mUrl)
                    .submit()
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            mCallBack.onDownloadSuccess(file);
        } else {
            mCallBack.onDownloadFailed();
        }
    }
}
