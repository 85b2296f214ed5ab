/*
 * Builds a message dialog by placing one text view in the shared title-and-buttons layout. A
 * button tap goes through autoDismiss and then calls the matching listener method, if a listener
 * is set.
 */
package cn.garvidor.school.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;

/**
 *    desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private OnListener mListener;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_message);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Ids are the shared layout's buttons; clicks on any other view are ignored.
            if (id == R.id.tv_ui_confirm) {
                // Goes through autoDismiss, so setAutoDismiss(false) keeps the dialog open after
                // either button while the listener still runs.
                autoDismiss();
                // The listener is optional; without one, the buttons only dismiss.
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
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
     * Only onConfirm is required, so a lambda can serve as the listener.
     */
    public interface OnListener {

        /** 点击确定时回调 */
        void onConfirm(BaseDialog dialog);

        /** 点击取消时回调 */
        default void onCancel(BaseDialog dialog) {}
    }
}
