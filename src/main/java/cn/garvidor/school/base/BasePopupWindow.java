/*
 * Builds a popup window through a Builder that records content, size, gravity, focus, outside
 * touch, animation, dim and listeners, then copies them into a new BasePopupWindow on create().
 * While the popup shows, it dims its host by lowering the alpha of the host activity window, and
 * it restores alpha 1 on dismiss. Show listeners fire from the show overrides before the platform
 * shows the popup. Dismiss listeners fire from the platform dismiss callback, which the window
 * routes to itself. Builder.showAsDropDown and showAtLocation create the popup on first use and
 * apply the stored gravity on every show.
 */
package cn.garvidor.school.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.garvidor.school.base.action.ActivityAction;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.base.action.ClickAction;
import cn.garvidor.school.base.action.HandlerAction;

/**
 *    desc   : PopupWindow 基类，由 Builder 构建；显示时可以把宿主窗口调暗
 */
public class BasePopupWindow extends PopupWindow implements ActivityAction, AnimAction, HandlerAction,
        PopupWindow.OnDismissListener {

    private final Context mContext;
    private final List<OnShowListener> mShowListeners = new ArrayList<>();
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
    /** 背景遮盖层透明度，1 表示不调暗 */
    private float mDimAmount = 1f;

    public BasePopupWindow(@NonNull Context context) {
        super(context);
        mContext = context;
        // Registered through super so this instance gets the platform's single dismiss callback. A
        // later setOnDismissListener call would replace it, so the host alpha would not be
        // restored and no listener would run.
        super.setOnDismissListener(this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public void setBackgroundDimAmount(float amount) {
        // amount is the dim strength from 0 (none) to 1, and values outside that range throw. It
        // is stored inverted as the host alpha, so 0.3 becomes 0.7.
        if (amount < 0 || amount > 1) {
            throw new IllegalArgumentException("are you ok?");
        }
        mDimAmount = 1 - amount;
        // A showing popup updates the host at once; otherwise the value is applied on the next
        // show.
        if (isShowing()) {
            setActivityAlpha(mDimAmount);
        }
    }

    public void addOnShowListener(OnShowListener listener) {
        mShowListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // A show while already visible, or with no content view, does nothing and notifies no one.
        // The shorter platform showAsDropDown overloads end in this one, so they also get
        // listeners and dimming.
        if (isShowing() || getContentView() == null) {
            return;
        }
        // Listeners run before the popup is shown, unlike BaseDialog, which notifies after
        // showing. The copy keeps the loop intact if a listener adds another during the callback.
        for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
            listener.onShow(this);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setActivityAlpha(mDimAmount);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing() || getContentView() == null) {
            return;
        }
        for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
            listener.onShow(this);
        }
        super.showAtLocation(parent, gravity, x, y);
        setActivityAlpha(mDimAmount);
    }

    @Override
    public void onDismiss() {
        // Alpha goes back to 1 on every dismiss, whatever dim was set, and this happens before the
        // listeners run.
        removeCallbacks();
        setActivityAlpha(1f);
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismiss(this);
        }
    }

    /** 调整宿主窗口透明度来模拟背景遮盖 */
    private void setActivityAlpha(float alpha) {
        // With a null activity the host window is left alone, so no dimming happens.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Skips the write when the alpha already matches, for example when a popup with no dim is
        // shown over a host that is not dimmed.
        if (params.alpha == alpha) {
            return;
        }
        params.alpha = alpha;
        // Alpha 1 means no dim, so FLAG_DIM_BEHIND is cleared; any other value sets it on the host
        // window.
        if (alpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    /**
     * Self-typed builder like BaseDialog.Builder. After create(), only content, size, animation,
     * dim and listeners are pushed to the live popup. Focus and outside-touch changes wait for the
     * next create(), and gravity is read on each builder show call.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ActivityAction, ClickAction, HandlerAction {

        private final Context mContext;
        private BasePopupWindow mPopupWindow;
        private View mContentView;

        private int mAnimStyle = AnimAction.ANIM_DEFAULT;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mGravity = Gravity.NO_GRAVITY;
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = false;
        /**
         * Starts at 0, which create() turns into host alpha 1, so there is no dimming unless an
         * amount is set.
         */
        private float mBackgroundDimAmount;

        private final List<OnShowListener> mOnShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mOnDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflated against a throwaway FrameLayout so layout_width and layout_height become
            // LayoutParams without attaching the view.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (isCreated()) {
                mPopupWindow.setContentView(view);
                return (B) this;
            }
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            // Adopted only while both sizes are still WRAP_CONTENT. Unlike the dialog builder,
            // layout_gravity is not read here.
            if (params != null && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setWidth(params.width);
                setHeight(params.height);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            if (isCreated()) {
                mPopupWindow.setWidth(width);
            }
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            if (isCreated()) {
                mPopupWindow.setHeight(height);
            }
            return (B) this;
        }

        public B setFocusable(boolean focusable) {
            mFocusable = focusable;
            return (B) this;
        }

        public B setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (isCreated()) {
                mPopupWindow.setAnimationStyle(id);
            }
            return (B) this;
        }

        /** 设置背景遮盖层的透明度（0 不遮盖，1 全黑） */
        public B setBackgroundDimAmount(float amount) {
            mBackgroundDimAmount = amount;
            if (isCreated()) {
                mPopupWindow.setBackgroundDimAmount(amount);
            }
            return (B) this;
        }

        public B addOnShowListener(@NonNull OnShowListener listener) {
            mOnShowListeners.add(listener);
            if (isCreated()) {
                mPopupWindow.addOnShowListener(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(@NonNull OnDismissListener listener) {
            mOnDismissListeners.add(listener);
            if (isCreated()) {
                mPopupWindow.addOnDismissListener(listener);
            }
            return (B) this;
        }

        public BasePopupWindow create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // Rebuilding dismisses a showing popup and detaches the content view from its old
            // parent before the new popup takes it.
            if (isShowing()) {
                dismiss();
            }
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            // createPopupWindow is the subclass hook for returning a BasePopupWindow subtype.
            mPopupWindow = createPopupWindow(mContext);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);
            // A default style leaves the platform's own animation in place.
            if (mAnimStyle != AnimAction.ANIM_DEFAULT) {
                mPopupWindow.setAnimationStyle(mAnimStyle);
            }
            mPopupWindow.setFocusable(mFocusable);
            mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            // Transparent background, so only the content view draws.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Routing the builder's amount through setBackgroundDimAmount validates it, so an
            // amount outside 0..1 makes create() throw.
            mPopupWindow.setBackgroundDimAmount(mBackgroundDimAmount);
            for (OnShowListener listener : mOnShowListeners) {
                mPopupWindow.addOnShowListener(listener);
            }
            for (OnDismissListener listener : mOnDismissListeners) {
                mPopupWindow.addOnDismissListener(listener);
            }
            return mPopupWindow;
        }

        protected BasePopupWindow createPopupWindow(Context context) {
            return new BasePopupWindow(context);
        }

        /** 在锚点下方显示 */
        public BasePopupWindow showAsDropDown(View anchor) {
            if (!isCreated()) {
                create();
            }
            // Without a gravity the popup anchors at TOP | START. Because mGravity is read on each
            // call, a setGravity after create() affects the next show.
            mPopupWindow.showAsDropDown(anchor, 0, 0, mGravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : mGravity);
            return mPopupWindow;
        }

        public BasePopupWindow showAtLocation(View parent) {
            if (!isCreated()) {
                create();
            }
            // Shown at offset 0,0 within the parent's window, centred unless a gravity was set.
            mPopupWindow.showAtLocation(parent, mGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mGravity, 0, 0);
            return mPopupWindow;
        }

        public void dismiss() {
            if (mPopupWindow != null) {
                // Unlike BaseDialog.Builder.dismiss, this does not check the host activity's
                // state.
                mPopupWindow.dismiss();
            }
        }

        public boolean isCreated() {
            return mPopupWindow != null;
        }

        public boolean isShowing() {
            return mPopupWindow != null && mPopupWindow.isShowing();
        }

        public BasePopupWindow getPopupWindow() {
            return mPopupWindow;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public int getColor(@ColorRes int id) {
            return ContextCompat.getColor(mContext, id);
        }

        public Drawable getDrawable(@DrawableRes int id) {
            return ContextCompat.getDrawable(mContext, id);
        }

        public View getContentView() {
            return mContentView;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            // Throws when no content view was set. Lookups work before create() because they go to
            // the stored view.
            if (mContentView == null) {
                throw new IllegalStateException("are you ok?");
            }
            return mContentView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            // 默认不处理
        }
    }

    /** 显示监听器 */
    public interface OnShowListener {
        void onShow(BasePopupWindow popupWindow);
    }

    /** 销毁监听器 */
    public interface OnDismissListener {
        void onDismiss(BasePopupWindow popupWindow);
    }
}
