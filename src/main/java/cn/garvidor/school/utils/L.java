/*
 * Thin wrapper over Log.e with a default tag. String.valueOf turns a null message into the text
 * "null" before it is logged.
 */
package cn.garvidor.school.utils;

import android.util.Log;

/**
 * 日志工具
 */
public final class L {

    private static final String TAG = "School";

    private L() {}

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
