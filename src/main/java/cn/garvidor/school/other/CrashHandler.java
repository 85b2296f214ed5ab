/*
 * Replaces the default uncaught-exception handler. On a crash it stores the crash time in private
 * preferences and opens UploadErrorActivity unless the previous crash was less than five minutes
 * earlier. It then passes the exception to the prior handler, unless that handler is the
 * platform's own. Finally it kills the process.
 */
package cn.garvidor.school.other;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Process;

import androidx.annotation.NonNull;

import cn.garvidor.school.ui.real.view.safe.UploadErrorActivity;

/**
 *    desc   : 崩溃捕捉：未捕获的异常交给错误上报界面 safe.UploadErrorActivity
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 记录崩溃时间的文件名和键 */
    private static final String CRASH_FILE_NAME = "crash_file";
    private static final String KEY_CRASH_TIME = "key_crash_time";

    private final Application mApplication;
    private final Thread.UncaughtExceptionHandler mNextHandler;

    /** 注册 Crash 监听 */
    public static void register(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
    }

    private CrashHandler(Application application) {
        mApplication = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复注册时取代旧的监听，交给旧监听原先的下一个处理者
        mNextHandler = current instanceof CrashHandler ? ((CrashHandler) current).mNextHandler : current;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        SharedPreferences sharedPreferences = mApplication.getSharedPreferences(CRASH_FILE_NAME, Application.MODE_PRIVATE);
        long currentCrashTime = System.currentTimeMillis();
        // This is 0 when no crash was ever stored, so the first crash is never treated as deadly.
        long lastCrashTime = sharedPreferences.getLong(KEY_CRASH_TIME, 0);
        // 记录当前崩溃的时间，以便下次崩溃时进行比对
        sharedPreferences.edit().putLong(KEY_CRASH_TIME, currentCrashTime).commit();

        // 致命异常标记：如果上次崩溃的时间距离当前崩溃小于 5 分钟，那么判定为致命异常，不再打开上报界面
        boolean deadlyCrash = currentCrashTime - lastCrashTime < 1000 * 60 * 5;
        // Example: two crashes 120000 ms apart give 120000 < 300000, so the second is deadly and
        // no report screen opens. Crashes 400000 ms apart both open it.
        if (!deadlyCrash) {
            UploadErrorActivity.start(mApplication, throwable);
        }

        // 不去触发系统的崩溃处理（com.android.internal.os.RuntimeInit$KillApplicationHandler）
        if (mNextHandler != null && !mNextHandler.getClass().getName().startsWith("com.android.internal.os")) {
            mNextHandler.uncaughtException(thread, throwable);
        }

        // 杀死进程（这个事应该是系统干的，但是它会多弹出一个崩溃对话框，所以需要我们自己手动杀死）
        Process.killProcess(Process.myPid());
        // Reached only if killProcess has not already ended the process; 10 is the exit status.
        System.exit(10);
    }
}
