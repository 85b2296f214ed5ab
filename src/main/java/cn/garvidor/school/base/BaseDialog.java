/*
 * Builds and runs a themed dialog in two phases: Builder setters record content, size, gravity,
 * dim, animation, cancel rules and listeners, and create() copies them into a new BaseDialog.
 * After create() the same setters write straight through to the live dialog and its window.
 * BaseDialog takes the platform's single show and dismiss callback for itself and passes each
 * event on to its own listener lists. Builder.show() creates the dialog on first use, and
 * Builder.postAtTime holds work back until the dialog is showing by attaching it to a show
 * listener.
 */
package cn.garvidor.school.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.garvidor.school.R;
import cn.garvidor.school.base.action.ActivityAction;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.base.action.ClickAction;
import cn.garvidor.school.base.action.HandlerAction;

/**
 *    desc   : Dialog 基类，由 Builder 构建
 */
public class BaseDialog extends AppCompatDialog implements ActivityAction, AnimAction, HandlerAction,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * Lists allow any number of listeners, while the platform Dialog holds just one of each, and
     * the constructor takes that slot for this instance.
     */
    private final List<OnShowListener> mShowListeners = new ArrayList<>();
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Registered through super so this instance receives the platform callbacks. A later
        // setOnShowListener or setOnDismissListener call would replace it and silence every
        // listener added through addOnShowListener or addOnDismissListener.
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
    }

    /** 设置动画样式 */
    public void setWindowAnimations(@StyleRes int id) {
        // getWindow can return null, and in that case the style is dropped without effect.
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(id);
        }
    }

    public void addOnShowListener(OnShowListener listener) {
        mShowListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Iterates over a copy, so a listener that adds another listener during the callback does
        // not break the loop with a ConcurrentModificationException. The newly added listener
        // first fires on the next show.
        for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
            listener.onShow(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // removeCallbacks runs before any dismiss listener is notified, so anything a listener
        // posts from onDismiss comes after that call.
        removeCallbacks();
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismiss(this);
        }
    }

    @Override
    public Activity getActivity() {
        // Delegates explicitly to the ActivityAction default method.
        return ActivityAction.super.getActivity();
    }

    /**
     * Self-typed builder: B is the concrete subclass, so the unchecked cast of this in each setter
     * keeps the subclass type through chained calls. mDialog stays null until create(), and
     * isCreated() switches every setter from only recording a value to also applying it.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ActivityAction, ClickAction, HandlerAction {

        private final Context mContext;
        private BaseDialog mDialog;
        /**
         * Kept after create() so that a second create() can rebuild the dialog around the same
         * view.
         */
        private View mContentView;

        private final List<OnShowListener> mOnShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mOnDismissListeners = new ArrayList<>();

        private int mThemeId = R.style.BaseDialogStyle;
        /**
         * Stays ANIM_DEFAULT until it is set explicitly or picked by setGravity. create() replaces
         * a remaining default with ANIM_SCALE.
         */
        private int mAnimStyle = AnimAction.ANIM_DEFAULT;
        private int mGravity = Gravity.NO_GRAVITY;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mBackgroundDimEnabled = true;
        /**
         * Used only while mBackgroundDimEnabled is true.
         */
        private float mBackgroundDimAmount = 0.5f;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating against a throwaway FrameLayout with attachToRoot false keeps the view
            // without a parent. It still turns layout_width, layout_height and layout_gravity into
            // FrameLayout.LayoutParams, which the overload below reads.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new android.widget.FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            // Once the dialog exists, the view is swapped in directly, and no size or gravity is
            // derived from it.
            if (isCreated()) {
                mDialog.setContentView(view);
                return (B) this;
            }
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            // Layout sizes are adopted only while both stored sizes are still WRAP_CONTENT. For
            // example, layout_width match_parent with layout_height wrap_content leads to
            // setWidth(-1) and setHeight(-2). Any earlier non-wrap setWidth or setHeight call
            // blocks both.
            if (params != null && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 沿用布局里的宽高
                setWidth(params.width);
                setHeight(params.height);
            }
            // An explicit setGravity wins. Otherwise layout_gravity from the root is used: for
            // example, layout_gravity bottom calls setGravity(Gravity.BOTTOM), which also picks
            // ANIM_BOTTOM when no style was set.
            if (mGravity == Gravity.NO_GRAVITY && params instanceof android.widget.FrameLayout.LayoutParams) {
                int gravity = ((android.widget.FrameLayout.LayoutParams) params).gravity;
                if (gravity != android.widget.FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                    setGravity(gravity);
                }
            }
            // Fallback used when neither the caller nor the layout named a gravity, so such a
            // dialog is centred.
            if (mGravity == Gravity.NO_GRAVITY) {
                setGravity(Gravity.CENTER);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            // The gravity chooses an animation only while none has been set. The match is exact,
            // so TOP or BOTTOM combined with another flag, such as TOP | CENTER_HORIZONTAL, leaves
            // the style unchanged.
            if (mAnimStyle == AnimAction.ANIM_DEFAULT) {
                switch (gravity) {
                    case Gravity.TOP:
                        mAnimStyle = AnimAction.ANIM_TOP;
                        break;
                    case Gravity.BOTTOM:
                        mAnimStyle = AnimAction.ANIM_BOTTOM;
                        break;
                    default:
                        break;
                }
            }
            if (isCreated()) {
                mDialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            if (isCreated()) {
                // Width and height are written together, so changing one also re-applies the
                // stored value of the other.
                applyWindowSize();
            }
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            if (isCreated()) {
                applyWindowSize();
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (isCreated()) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            // Touch-outside cancel is applied only while the dialog is cancelable. Otherwise it is
            // only stored, and create() skips it as well while mCancelable is false.
            if (isCreated() && mCancelable) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (isCreated()) {
                mDialog.setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            if (isCreated()) {
                applyDim();
            }
            return (B) this;
        }

        public B setBackgroundDimAmount(float amount) {
            mBackgroundDimAmount = amount;
            if (isCreated()) {
                applyDim();
            }
            return (B) this;
        }

        public B addOnShowListener(@NonNull OnShowListener listener) {
            // Also stored in the builder so a later create() attaches it to the new dialog. If the
            // dialog already exists, the listener is added to it immediately as well.
            mOnShowListeners.add(listener);
            if (isCreated()) {
                mDialog.addOnShowListener(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(@NonNull OnDismissListener listener) {
            mOnDismissListeners.add(listener);
            if (isCreated()) {
                mDialog.addOnDismissListener(listener);
            }
            return (B) this;
        }

        /** 创建 */
        public BaseDialog create() {
            // setContentView must have been called before create().
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // Calling create() again rebuilds the dialog. A showing dialog is dismissed first, and
            // the content view is removed from its old parent, because a View can have only one
            // parent and setContentView below would otherwise throw.
            if (isShowing()) {
                dismiss();
            }
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            // Goes through createDialog so subclasses can supply their own BaseDialog type, built
            // with the builder's theme.
            mDialog = createDialog(mContext, mThemeId);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            if (mCancelable) {
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            // Every stored listener is attached again, so a rebuilt dialog gets listeners
            // registered both before and after the previous create().
            for (OnShowListener listener : mOnShowListeners) {
                mDialog.addOnShowListener(listener);
            }
            for (OnDismissListener listener : mOnDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            Window window = mDialog.getWindow();
            if (window != null) {
                // The ANIM_SCALE fallback is written back into mAnimStyle, so a later setGravity
                // no longer picks a top or bottom animation on its own.
                if (mAnimStyle == AnimAction.ANIM_DEFAULT) {
                    mAnimStyle = AnimAction.ANIM_SCALE;
                }
                window.setWindowAnimations(mAnimStyle);
                window.setGravity(mGravity);
                // Size and dim are read from the stored fields. If the window is null, none of
                // these window settings are applied.
                applyWindowSize();
                applyDim();
            }
            return mDialog;
        }

        /**
         * Override this to return a BaseDialog subclass. The default passes the builder's theme id
         * through.
         */
        protected BaseDialog createDialog(Context context, @StyleRes int themeId) {
            return new BaseDialog(context, themeId);
        }

        /**
         * Precondition: mDialog is non-null, and callers check isCreated() first. Both stored
         * dimensions are written in one attribute update, so MATCH_PARENT (-1) and WRAP_CONTENT
         * (-2) pass through unchanged.
         */
        private void applyWindowSize() {
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            window.setAttributes(params);
        }

        /**
         * Turning dim off only clears FLAG_DIM_BEHIND. Turning it back on sets the stored amount
         * again.
         */
        private void applyDim() {
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            if (mBackgroundDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(mBackgroundDimAmount);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        /** 显示，未创建时先创建 */
        public BaseDialog show() {
            // If the host activity is finishing or destroyed, nothing is created or shown, and the
            // current mDialog, possibly null, is returned. A null activity does not block showing.
            Activity activity = getActivity();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return mDialog;
            }
            if (!isCreated()) {
                create();
            }
            // Repeated show() calls on a visible dialog do nothing.
            if (!isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        /** 销毁 */
        public void dismiss() {
            if (mDialog != null) {
                // Dismiss is skipped once the host activity is destroyed. A finishing activity
                // still dismisses.
                Activity activity = getActivity();
                if (activity != null && activity.isDestroyed()) {
                    return;
                }
                mDialog.dismiss();
            }
        }

        public boolean isCreated() {
            return mDialog != null;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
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

        public String getString(@StringRes int id, Object... formatArgs) {
            return mContext.getString(id, formatArgs);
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
            // Throws instead of returning null when no content view was set. Lookups go to the
            // content view, so they work before create().
            if (mContentView == null) {
                throw new IllegalStateException("are you ok?");
            }
            return mContentView.findViewById(id);
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public void onClick(View view) {
            // 默认不处理
        }

        /** 延迟执行：对话框关闭后不再执行 */
        @Override
        public boolean postAtTime(Runnable r, long uptimeMillis) {
            // While the dialog is visible, the task is posted through it at once. Otherwise it is
            // attached to a show listener and posted with the same absolute uptime when the dialog
            // next shows. Returning true then only means the task was queued on that listener.
            // Before create(), the listener waits in the builder list until create() attaches it.
            if (isShowing()) {
                return mDialog.postAtTime(r, uptimeMillis);
            }
            addOnShowListener(dialog -> dialog.postAtTime(r, uptimeMillis));
            return true;
        }
    }

    /** 显示监听器 */
    public interface OnShowListener {
        /**
         * Receives the BaseDialog itself, not the DialogInterface that the platform passes.
         */
        void onShow(BaseDialog dialog);
    }

    /** 销毁监听器 */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }
}
