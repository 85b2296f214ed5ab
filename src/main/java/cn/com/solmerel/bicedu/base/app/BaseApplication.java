/*
 * Sets up xUtils once, and stores the application in a static field for code that has no Context.
 * It also keeps daoConfig pointed at the database of the signed-in user. onCreate builds the
 * default config before followUser runs, because followUser falls back to it; it then registers a
 * listener on the user file that reruns followUser when xgh changes or the file is cleared.
 * getCurProcessName is a standalone lookup of this process's name.
 */
package cn.com.solmerel.bicedu.base.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.solmerel.bicedu.common.utils.SPUtils;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 旧版的 Application 基类：初始化 xUtils，提供全局的 mApp 和数据库配置。
 * daoConfig 跟随登录用户：用户配置里的 xgh 一变（登录、退出登录清空），就换成 "nuaa_" + xgh + ".db"；
 * 未登录时与 defaultDaoConfig 相同。
 */
public class BaseApplication extends Application {

    public static Application mApp;

    /** 登录用户的数据库 */
    public static DbManager.DaoConfig daoConfig;

    /** 未登录时的数据库 */
    public static DbManager.DaoConfig defaultDaoConfig;

    // SharedPreferences 只弱引用监听者，所以由这里持有
    private final SharedPreferences.OnSharedPreferenceChangeListener mUserListener = (sp, key) -> {
        // Android reports a cleared file with a null key on recent versions, so logging out also
        // switches back to the default database.
        if (key == null || "xgh".equals(key)) {
            followUser();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        x.Ext.init(this);
        // Must be set before followUser, which returns this object when no xgh is stored.
        defaultDaoConfig = new DbManager.DaoConfig().setDbName("nuaa.db").setDbVersion(1);
        followUser();
        getSharedPreferences(SPUtils.USER_INFO, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(mUserListener);
    }

    private void followUser() {
        String xgh = (String) SPUtils.getUserInfo(this, "xgh", "");
        // Example: xgh "1234" gives nuaa_1234.db. An empty or missing value reuses the default
        // nuaa.db config object itself, not a copy.
        daoConfig = TextUtils.isEmpty(xgh) ? defaultDaoConfig
                : new DbManager.DaoConfig().setDbName("nuaa_" + xgh + ".db").setDbVersion(1);
    }

    /**
     * 当前进程名；取不到时为 null
     */
    public static String getCurProcessName(Context context) {
        // Matches this pid against the running processes. The result is null if the service or the
        // list is missing or no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
