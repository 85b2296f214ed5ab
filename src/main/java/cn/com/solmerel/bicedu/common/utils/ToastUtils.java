/*
 * Posts every toast to a Handler bound to the main looper, so callers on worker threads can show
 * messages; the toast uses the application context from BaseApplication.mApp.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.nuaa.constant.Constant;

/**
 * 提示：可在任意线程调用，在主线程显示
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        // mApp must have been set by BaseApplication.onCreate before the posted lambda runs.
        MAIN.post(() -> Toast.makeText(BaseApplication.mApp, msg, Toast.LENGTH_SHORT).show());
    }

    public static void noNetWork() {
        showToast(Constant.SYS_NO_NETWORK);
    }

    public static void resolveDataError() {
        showToast("数据解析失败!");
    }
}
