/*
 * Reports the full physical display size through WindowManager.getRealMetrics, which includes
 * areas such as the navigation bar. If the window service is missing, it falls back to the
 * resources' metrics, which can be smaller.
 */
package cn.garvidor.school.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕的实际宽高（像素）
 */
public final class SystemScreenUtil {

    private SystemScreenUtil() {}

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHigh(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        // A new DisplayMetrics on each call keeps the shared resources' metrics from being
        // overwritten by getRealMetrics.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return context.getResources().getDisplayMetrics();
        }
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
