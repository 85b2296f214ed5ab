/*
 * Builds a text input dialog on the shared title-and-buttons layout, with optional hint and preset
 * text. When shown it asks for the soft keyboard and focuses the field. Confirm hands the current
 * text to the listener and cancel calls onCancel, each after autoDismiss.
 */
package cn.garvidor.school.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.StringRes;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder extends UIDialog.Builder<Builder>
            implements BaseDialog.OnShowListener {

        private OnListener mListener;
        private final EditText mInputView;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);
            mInputView = findViewById(R.id.et_input_message);
            addOnShowListener(this);
        }

        public Builder setHint(@StringRes int id) {
            return setHint(getString(id));
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setContent(@StringRes int id) {
            return setContent(getString(id));
        }

        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            // Length is read back from the view; with non-empty text the cursor goes to its end,
            // so typing appends, while empty text leaves focus and selection as they were.
            int index = mInputView.getText().toString().length();
            if (index > 0) {
                mInputView.requestFocus();
                mInputView.setSelection(index);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /** 显示时弹出软键盘 */
        @Override
        public void onShow(BaseDialog dialog) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard as it gains
            // focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            mInputView.requestFocus();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // These ids are the confirm and cancel buttons of the shared layout, whose clicks
            // UIDialog routes to this builder.
            int id = view.getId();
            if (id == R.id.tv_ui_confirm) {
                // Dismissal is requested before the listener runs; with auto dismiss off the
                // dialog stays open and the listener decides.
                autoDismiss();
                if (mListener != null) {
                    // A null Editable is reported as "", so onConfirm always gets non-null
                    // content.
                    mListener.onConfirm(getDialog(), mInputView.getText() != null ? mInputView.getText().toString() : "");
                }
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * onCancel has an empty default, so callers need implement only onConfirm, and a lambda fits.
     */
    public interface OnListener {

        /** 点击确定时回调 */
        void onConfirm(BaseDialog dialog, String content);

        /** 点击取消时回调 */
        default void onCancel(BaseDialog dialog) {}
    }
}
