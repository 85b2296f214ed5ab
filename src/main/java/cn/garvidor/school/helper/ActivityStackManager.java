/*
 * Tracks the app's live activities through lifecycle callbacks that init registers. The list is
 * ordered so the most recently created or resumed activity is last, and a separate field holds the
 * last resumed one. getTopActivity reads that field, and finishAllActivities walks a copy of the
 * list. getApplication returns null until init has run.
 */
package cn.garvidor.school.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Activity 栈管理：记录所有存活的 Activity 和当前在前台的 Activity
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by double-checked locking in getInstance; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile ActivityStackManager sInstance;

    /** 存活的 Activity，按创建顺序 */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;
    /** 栈顶（最近 resume）的 Activity */
    private Activity mTopActivity;

    private ActivityStackManager() {}

    public static ActivityStackManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStackManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        // Calling init again with the same Application returns here, so callbacks are never
        // registered twice. A different Application unregisters the old one and starts with an
        // empty list.
        if (mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mActivities.clear();
        mTopActivity = null;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** 获取 Application 对象 */
    public Application getApplication() {
        return mApplication;
    }

    /** 获取栈顶的 Activity */
    @Nullable
    public Activity getTopActivity() {
        if (mTopActivity != null) {
            return mTopActivity;
        }
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** 销毁所有的 Activity */
    public void finishAllActivities() {
        // Loops over a copy, so lifecycle callbacks that edit mActivities cannot disturb the
        // iteration. Activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Removing first keeps each activity in the list at most once and moves it to the end.
        mActivities.remove(activity);
        mActivities.add(activity);
        mTopActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mTopActivity = activity;
        // 回到前台的 Activity 移到栈顶
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
        if (mTopActivity == activity) {
            // Example: with list [A, B] and top B, destroying B leaves [A] and makes A the top.
            // Destroying an activity that is not the top leaves the top unchanged.
            mTopActivity = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }
}
