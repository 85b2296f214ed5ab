/*
 * Returns the display height in pixels from the context's resources. This may exclude system bars,
 * unlike the real metrics used by SystemScreenUtil.
 */
package cn.garvidor.school.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public final class ScreenUtil {

    private ScreenUtil() {}

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
