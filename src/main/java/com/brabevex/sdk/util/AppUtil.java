/*
 * Tells whether the app's own process is at foreground importance by scanning the running-process
 * list for an entry named like the package. A null context, a missing ActivityManager, a null list
 * or no matching entry all give false.
 */
package com.brabevex.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly as the package counts, so work in a separately named
            // process such as package:name is never reported as foreground.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
