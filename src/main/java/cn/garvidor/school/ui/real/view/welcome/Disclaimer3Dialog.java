/*
 * Builds the first-launch privacy dialog on top of BaseDialog.Builder. The constructor inflates
 * the layout, centers it, finds the title and content views and registers clicks for the cancel,
 * agree and content views. These clicks pass through onClick, which dismisses the dialog for
 * cancel or agree and then forwards the view id to the listener. The setters return the builder,
 * so they can be chained.
 */
package cn.garvidor.school.ui.real.view.welcome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;

/**
 * 首次启动的免责声明（隐私政策）对话框：标题、正文（点击打开隐私政策）、不同意、同意。
 * 按钮的处理交给 {@link OnListener}，由调用方按 id 区分。
 */
public final class Disclaimer3Dialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mContentView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_nuaa_disclaimer3);
            setGravity(Gravity.CENTER);
            mTitleView = findViewById(R.id.title_tv);
            mContentView = findViewById(R.id.content_tv);
            setOnClickListener(R.id.cancel_tv, R.id.agree_tv, R.id.content_tv);
        }

        public Builder setTitle(@StringRes int id) {
            mTitleView.setText(id);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mContentView.setText(content);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // 同意、不同意都会关闭本对话框；点击正文只打开隐私政策，对话框保留
            if (id == R.id.cancel_tv || id == R.id.agree_tv) {
                dismiss();
            }
            // Dismissal runs before the listener, so the listener receives a dialog that is
            // already closing. With no listener set, cancel and agree still close the dialog.
            if (mListener != null) {
                mListener.onClick(getDialog(), id);
            }
        }
    }

    public interface OnListener {

        /**
         * @param id 被点击的控件 id：cancel_tv、agree_tv 或 content_tv
         */
        void onClick(BaseDialog dialog, int id);
    }
}
