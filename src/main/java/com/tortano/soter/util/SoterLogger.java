/*
 * Wraps android.util.Log so that each level takes a format string and arguments, running
 * String.format before logging. The formatting happens even when that level is filtered out. A bad
 * pattern or a missing argument makes String.format throw.
 */
package com.tortano.soter.util;

import android.util.Log;

public class SoterLogger {

    public static void d(String tag, String format, Object... args){
        Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String format, Object... args){
        Log.i(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args){
        Log.w(tag, String.format(format, args));
    }

    public static void e(String tag, String format, Object... args){
        Log.e(tag, String.format(format, args));
    }

}
