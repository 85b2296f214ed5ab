/*
 * Enables a main view only while every watched TextView holds non-empty text, optionally dimming
 * it to half opacity when disabled. The Builder collects the views, the main view and the alpha
 * flag. build creates the helper, attaches it as a TextWatcher to each view, evaluates the state
 * once, and registers a lifecycle callback that detaches the watchers when the given activity is
 * destroyed. Each text change reruns notifyChanged over the whole set.
 */
package cn.garvidor.school.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 文本输入辅助：所有输入框都有内容时主按钮才可用
 */
public final class InputTextHelper implements TextWatcher {

    /** 操作按钮的View */
    private View mView;
    /** 是否禁用后设置半透明度 */
    private final boolean mAlpha;
    /** TextView集合 */
    private List<TextView> mViewSet;

    private InputTextHelper(View view, boolean alpha) {
        // build reaches here with a null view when setMain was never called, so a main view is
        // required.
        if (view == null) {
            throw new IllegalArgumentException("are you ok?");
        }
        mView = view;
        mAlpha = alpha;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** 添加 TextView */
    public void addViews(List<TextView> views) {
        if (views == null) {
            return;
        }
        if (mViewSet == null) {
            // The first list is kept by reference, so later addAll calls and the clear in
            // removeViews act on the caller's list, here the Builder's.
            mViewSet = views;
        } else {
            mViewSet.addAll(views);
        }
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
        // 触发一次监听
        notifyChanged();
    }

    /** 移除 TextView 监听，避免内存泄露 */
    public void removeViews() {
        if (mViewSet == null) {
            return;
        }
        for (TextView view : mViewSet) {
            view.removeTextChangedListener(this);
        }
        mViewSet.clear();
        // After this, notifyChanged does nothing until addViews is called again.
        mViewSet = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public synchronized void afterTextChanged(Editable s) {
        notifyChanged();
    }

    /** 通知更新 */
    public void notifyChanged() {
        if (mViewSet == null) {
            return;
        }
        for (TextView view : mViewSet) {
            // Only an exact empty string disables the view: text made of spaces counts as content.
            // With an empty list the loop finds nothing and the view is enabled.
            if ("".equals(view.getText().toString())) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }

    /** 设置 View 的事件 */
    public void setEnabled(boolean enabled) {
        // Returning when the state already matches avoids repeating setEnabled and setAlpha on
        // every keystroke.
        if (enabled == mView.isEnabled()) {
            return;
        }
        if (enabled) {
            // 启用View的事件
            mView.setEnabled(true);
            if (mAlpha) {
                // 设置不透明
                mView.setAlpha(1f);
            }
        } else {
            // 禁用View的事件
            mView.setEnabled(false);
            if (mAlpha) {
                // 设置半透明
                mView.setAlpha(0.5f);
            }
        }
    }

    /**
     * The activity may be null; build then registers no lifecycle callback, and the watchers stay
     * attached until removeViews is called.
     */
    public static final class Builder {

        private final Activity mActivity;
        private View mView;
        private boolean isAlpha;
        private final List<TextView> mViewSet = new ArrayList<>();

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        public Builder setAlpha(boolean alpha) {
            isAlpha = alpha;
            return this;
        }

        public InputTextHelper build() {
            InputTextHelper helper = new InputTextHelper(mView, isAlpha);
            helper.addViews(mViewSet);
            TextInputLifecycle.register(mActivity, helper);
            return helper;
        }
    }

    /** Activity 销毁时移除监听 */
    private static final class TextInputLifecycle implements Application.ActivityLifecycleCallbacks {

        private Activity mActivity;
        private InputTextHelper mTextHelper;

        static void register(Activity activity, InputTextHelper helper) {
            if (activity == null) {
                return;
            }
            TextInputLifecycle lifecycle = new TextInputLifecycle();
            lifecycle.mActivity = activity;
            lifecycle.mTextHelper = helper;
            // The callback is app-wide, so it hears every activity's lifecycle and filters by
            // identity in onActivityDestroyed.
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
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
            if (mActivity != activity) {
                return;
            }
            // Detaches the watchers, then unregisters this callback and drops both references, so
            // neither the activity nor the helper stays reachable from the Application.
            mTextHelper.removeViews();
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            mTextHelper = null;
            mActivity = null;
        }
    }
}
