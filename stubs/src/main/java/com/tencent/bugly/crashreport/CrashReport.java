// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport): plain, sends nothing, only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {

    private static final String TAG = "CrashReportStandIn";

    private CrashReport() {
    }

    /** 应用 id 取自 manifest 的 BUGLY_APPID（此处只记录日志） */
    public static void initCrashReport(Context context) {
        Log.i(TAG, "initCrashReport " + (context == null ? null : context.getPackageName()));
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport " + appId + " debug=" + isDebug);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "postCatchedException", throwable);
    }
}
