/*
 * Copies the vue assets into the dist file directory, then posts message code 1 to the handler
 * with no delay.
 */
package cn.com.solmerel.bicedu.common.update;

import android.content.Context;
import android.os.Handler;

import cn.com.solmerel.bicedu.common.utils.FileUtils;

public class CopyWebThread extends Thread{

    private Handler mHandler;
    private Context mContext;

    @Override
    public void run() {
        FileUtils.copyFilesFromAssets(mContext, "vue", FileUtils.getFileDir("dist").getPath());
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 0);
    }

    /**
     * Stores both arguments and calls run() directly, so the copy runs on the caller's thread
     * rather than on a new one.
     */
    public void run(Context context,Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        this.run();
    }
}
