/*
 * Watches one activity's content view for layout changes and reports the soft keyboard opening and
 * closing to a single listener. It takes the root view height minus the visible window frame
 * height and compares the result with a quarter of the root height. A state flag makes each change
 * fire only once. Application-wide lifecycle callbacks let the watcher detach itself when its
 * activity is destroyed.
 */
package cn.garvidor.school.other;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *    desc   : 软键盘状态监听：内容区域可见高度变化超过屏幕四分之一时视为软键盘弹出
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener,
        Application.ActivityLifecycleCallbacks {

    private Activity mActivity;
    private View mContentView;
    private SoftKeyboardStateListener mListeners;
    private boolean isSoftKeyboardOpened;

    public static KeyboardWatcher with(Activity activity) {
        // The constructor registers both listeners at once, so changes seen before setListener
        // update the flag but notify nobody.
        return new KeyboardWatcher(activity);
    }

    private KeyboardWatcher(Activity activity) {
        mActivity = activity;
        mContentView = activity.findViewById(android.R.id.content);
        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (mContentView == null) {
            return;
        }
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        // Example: root 2000 px and visible frame 1200 px give 800, which is above 500, so the
        // keyboard counts as open and 800 is reported as its height.
        int heightDifference = screenHeight - visible.height();
        if (!isSoftKeyboardOpened && heightDifference > screenHeight / 4) {
            isSoftKeyboardOpened = true;
            if (mListeners != null) {
                mListeners.onSoftKeyboardOpened(heightDifference);
            }
        } else if (isSoftKeyboardOpened && heightDifference < screenHeight / 4) {
            // Reached only when the difference falls below a quarter; a difference exactly equal
            // to it leaves either state unchanged.
            isSoftKeyboardOpened = false;
            if (mListeners != null) {
                mListeners.onSoftKeyboardClosed();
            }
        }
    }

    /** 设置软键盘弹出监听 */
    public void setListener(SoftKeyboardStateListener listener) {
        // Replaces any earlier listener.
        mListeners = listener;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Lifecycle callbacks arrive for every activity in the app, so only the watched one
        // triggers cleanup. Afterwards the null content view makes onGlobalLayout return early.
        if (mActivity == activity) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mActivity = null;
            mContentView = null;
            mListeners = null;
        }
    }

    /** 软键盘状态监听器 */
    public interface SoftKeyboardStateListener {

        /**
         * 软键盘弹出了
         * @param keyboardHeight            软键盘高度
         */
        void onSoftKeyboardOpened(int keyboardHeight);

        /** 软键盘收起了 */
        void onSoftKeyboardClosed();
    }
}
