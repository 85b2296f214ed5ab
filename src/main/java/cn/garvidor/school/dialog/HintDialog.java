/*
 * Builds a toast-like dialog with an icon and one message that leaves the background undimmed,
 * cannot be cancelled by the user and closes itself after a set time. The builder listens for its
 * own show event and posts itself as the delayed task that does the closing, so the timer starts
 * when the dialog appears, not when it is built.
 */
package cn.garvidor.school.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.action.AnimAction;

/**
 *    desc   : 提示对话框：图标加一句话，显示一段时间后自动关闭
 */
public final class HintDialog {

    public static final class Builder extends BaseDialog.Builder<Builder>
            implements Runnable, BaseDialog.OnShowListener {

        private final TextView mMessageView;
        private final ImageView mIconView;

        /**
         * Milliseconds; read only in onShow, so setDuration must be called before the dialog is
         * shown.
         */
        private int mDuration = 2000;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.hint_dialog);
            setAnimStyle(AnimAction.ANIM_TOAST);
            setBackgroundDimEnabled(false);
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_hint_message);
            mIconView = findViewById(R.id.iv_hint_icon);

            // Registered in the constructor, so every dialog built from this builder starts its
            // timer on show.
            addOnShowListener(this);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // 延迟自动关闭
            postDelayed(this, mDuration);
        }

        @Override
        public void run() {
            // If the dialog was already closed some other way, the delayed task does nothing.
            if (!isShowing()) {
                return;
            }
            dismiss();
        }
    }
}
