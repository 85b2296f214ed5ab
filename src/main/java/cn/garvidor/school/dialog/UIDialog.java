/*
 * Supplies a generic dialog builder with a title, a content area filled by subclasses, and cancel
 * and confirm buttons, shown with the iOS-style animation. Subclasses add their body through
 * setCustomView and override onClick to decide what each button does, calling autoDismiss to close
 * the dialog only while that option is on.
 */
package cn.garvidor.school.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.action.AnimAction;

/**
 *    desc   : 项目通用 Dialog 布局封装：标题、自定义内容、取消和确定按钮
 */
public final class UIDialog {

    /**
     * B is the concrete subclass builder, so setters return that type and chained calls keep
     * subclass methods available; the casts to B are unchecked.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        /** 点击按钮后是否自动关闭 */
        private boolean mAutoDismiss = true;

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        /** 按钮栏 */
        protected final LinearLayout mButtonLL;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.ui_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);

            mContainerLayout = findViewById(R.id.fl_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mButtonLL = findViewById(R.id.ll_ui_button);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            // The builder itself receives both button clicks; subclasses act on them by overriding
            // onClick.
            setOnClickListener(mCancelView, mConfirmView);
        }

        public B setCustomView(@LayoutRes int id) {
            // The container is passed only for layout params (attach false); the View overload
            // then adds it.
            return setCustomView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
        }

        public B setCustomView(View view) {
            // Each call adds another view; earlier ones stay in the container.
            mContainerLayout.addView(view);
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        /** 为空时隐藏取消按钮 */
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            // For null or empty text only the divider is set to GONE; the cancel view's own
            // visibility is left unchanged here.
            mLineView.setVisibility((text == null || "".equals(text.toString())) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /** 设置了自动关闭时关闭对话框 */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
