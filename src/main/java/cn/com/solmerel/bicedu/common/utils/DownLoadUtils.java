/*
 * Downloads a URL into a file path through xUtils and reports one boolean when the request ends;
 * the listener has to be set with getResult before downloadFile for that result to be delivered.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.content.Context;

import cn.com.solmerel.bicedu.common.utils.http.HTTP;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 把一个地址下载到指定文件，结束时回调是否成功
 */
public class DownLoadUtils {

    private OnCallBackResult mCallBack;

    public void getResult(OnCallBackResult callBack) {
        mCallBack = callBack;
    }

    public void downloadFile(Context context, String url, String path) {
        RequestParams params = HTTP.requestParams(url);
        params.setSaveFilePath(path);
        x.http().get(params, new Callback.CommonCallback<File>() {
            // Set only in onSuccess. onFinished runs after success, error or cancel, so an error
            // or a cancel reports false.
            private boolean mSuccess;

            @Override
            public void onSuccess(File result) {
                mSuccess = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("download " + url + " failed", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (mCallBack != null) {
                    mCallBack.onResult(mSuccess);
                }
            }
        });
    }

    public interface OnCallBackResult {
        void onResult(boolean isSuccess);
    }
}
