/*
 * Provides a lazily created singleton whose alias methods only count and log their calls. `init`
 * stores the `Application` and returns the same instance so it can be chained after `getInstance`.
 * No method here contacts a push service.
 */
package cn.garvidor.school.push;

import android.app.Application;

import cn.garvidor.school.utils.L;

public class SchoolPushManager {

    public static final int CODE_ALIAS_GET = 1;
    public static final int CODE_ALIAS_SET = 2;
    public static final int CODE_ALIAS_DELETE = 3;

    /**
     * `volatile` lets the double-checked locking publish a fully constructed instance.
     */
    private static volatile SchoolPushManager mSchoolPushManager;

    private Application mApplication;

    /**
     * Each counter rises by one per call, is never reset, and is only read for the log message.
     */
    private int mSetNumber = 0;
    private int mGetNumber = 0;
    private int mDeleteNumber = 0;

    private SchoolPushManager() {

    }

    public static SchoolPushManager getInstance() {
        if (mSchoolPushManager == null) {
            synchronized (SchoolPushManager.class) {
                if (mSchoolPushManager == null) {
                    mSchoolPushManager = new SchoolPushManager();
                }
            }
        }
        return mSchoolPushManager;
    }

    /**
     * Returning `this` allows `getInstance().init(app)` in one expression.
     */
    public SchoolPushManager init(Application application) {
        this.mApplication = application;
        return this;
    }

    public void setAlias(final String account) {
        mSetNumber++;
        L.e("SchoolPushManager " + "设置别名 setAlias  --  >>  " + account + "mSetNumber" + mSetNumber);
    }

    public void getAlias() {
        mGetNumber++;
        L.e("SchoolPushManager " + "获取别名别名 getAliasmGetNumber" + mGetNumber);
    }

    public void deleteAlias() {
        mDeleteNumber++;
        L.e("SchoolPushManager " + "删除别名 setAliasmDeleteNumber" + mDeleteNumber);
    }

    public void initJPush() {
    }

}
