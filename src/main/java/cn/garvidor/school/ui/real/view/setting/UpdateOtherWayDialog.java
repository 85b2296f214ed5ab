/*
 * Builds a two-button message dialog on the shared message layout. The builder's constructor
 * inflates that layout, keeps the message view, and colors both the cancel and confirm buttons
 * with the confirm color. Callers then set the text and an optional listener. In onClick, either
 * button first calls autoDismiss and then passes the dialog to the listener's onCancel or
 * onConfirm.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.dialog.UIDialog;
import cn.garvidor.school.widget.view.SmartTextView;

public final class UpdateOtherWayDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        /**
         * Looked up once in the constructor; both setMessage overloads write into it.
         */
        private final TextView mMessageView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            // The custom view must be set first, because the lookups that follow search that
            // layout.
            setCustomView(R.layout.dialog_message);
            mMessageView = findViewById(R.id.tv_message_message);
            SmartTextView cancelView = findViewById(R.id.tv_ui_cancel);
            // 设置取消按钮颜色
            cancelView.setTextColor(getColor(R.color.colorConfirm));
            AppCompatTextView confirmView = findViewById(R.id.tv_ui_confirm);
            // 设置确认按钮颜色
            confirmView.setTextColor(getColor(R.color.colorConfirm));
        }

        /**
         * Resolves the resource to text and defers to the CharSequence overload.
         */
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

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_ui_cancel:
                    autoDismiss();
                    // The listener is optional; without one, the click does nothing beyond
                    // autoDismiss.
                    if (mListener != null) {
                        mListener.onCancel(getDialog());
                    }
                    break;
                case R.id.tv_ui_confirm:
                    autoDismiss();
                    if (mListener != null) {
                        mListener.onConfirm(getDialog());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only onConfirm is abstract, so a lambda can implement this; onCancel defaults to doing
     * nothing.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
