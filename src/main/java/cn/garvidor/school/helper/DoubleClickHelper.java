/*
 * Reports whether the current call follows the previous one within an interval, default 1500,
 * timed with SystemClock.uptimeMillis.
 */
package cn.garvidor.school.helper;

import android.os.SystemClock;

/**
 *    desc   : 双击判断（例如再按一次返回键退出）
 */
public final class DoubleClickHelper {

    /** 两次点击的最大间隔 */
    private static final long DOUBLE_CLICK_TIME = 1500;

    private static final long[] TIME_ARRAY = new long[2];

    private DoubleClickHelper() {}

    /** 是否在短时间内进行了双击操作：第二次调用且距上次不足间隔时为 true */
    public static boolean isOnDoubleClick() {
        return isOnDoubleClick(DOUBLE_CLICK_TIME);
    }

    public static boolean isOnDoubleClick(long time) {
        // Each call shifts the previous time to slot 0 and stores now in slot 1. Slot 0 stays 0
        // until the second call, so the first call returns false.
        System.arraycopy(TIME_ARRAY, 1, TIME_ARRAY, 0, TIME_ARRAY.length - 1);
        TIME_ARRAY[TIME_ARRAY.length - 1] = SystemClock.uptimeMillis();
        return TIME_ARRAY[0] != 0 && TIME_ARRAY[0] >= (SystemClock.uptimeMillis() - time);
    }
}
