/*
 * Helpers for the Android 8.0 rule that translucent or floating activities may not fix their
 * orientation. One checks the theme; the other clears the declared orientation through reflection.
 */
package cn.com.solmerel.bicedu.nuaa.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

import org.xutils.common.util.LogUtil;

/**
 * Android 8.0 上透明或浮动界面不能指定方向（Only fullscreen opaque activities can request orientation）的处理
 */
public class UiUtils {

    /** 界面主题是否透明或浮动 */
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            // Indices 0 and 1 follow the order of the attribute array; recycle in finally releases
            // the array even if reading throws.
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /** 把界面清单里指定的方向改成不指定，系统便不再因方向拒绝创建它 */
    public static void fixOrientation(Activity activity) {
        try {
            // mActivityInfo is a hidden Activity field. Any lookup or access failure is logged,
            // and the declared orientation then stays in force.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtil.e("fixOrientation failed", e);
        }
    }
}
