/*
 * Holds one lazily created instance that starts the crash reporter at most once, however often
 * init is called.
 */
package cn.garvidor.school.bugly;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃上报管理（单例）。同意隐私政策后或应用启动时初始化，只初始化一次。
 */
public class BuglyManager {

    private static volatile BuglyManager mBuglyManager;

    private boolean mInitialized;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (mBuglyManager == null) {
            synchronized (BuglyManager.class) {
                if (mBuglyManager == null) {
                    mBuglyManager = new BuglyManager();
                }
            }
        }
        return mBuglyManager;
    }

    public synchronized void init(Application application) {
        if (mInitialized) {
            return;
        }
        // The flag is set before the SDK call, so a repeated or concurrent call returns at the
        // check above.
        mInitialized = true;
        CrashReport.initCrashReport(application);
    }
}
