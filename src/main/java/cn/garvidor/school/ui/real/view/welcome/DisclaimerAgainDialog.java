/*
 * Builds the second-chance privacy dialog the same way as Disclaimer3Dialog but without a title.
 * The constructor inflates the layout, centers it and registers clicks for cancel, agree and the
 * content text.
 */
package cn.garvidor.school.ui.real.view.welcome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;

/**
 * 第一次拒绝免责声明后再次询问的对话框：正文（点击打开隐私政策）、不同意并退出、同意。
 */
public final class DisclaimerAgainDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mContentView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_nuaa_disclaimer_again);
            setGravity(Gravity.CENTER);
            mContentView = findViewById(R.id.content_tv);
            setOnClickListener(R.id.cancel_tv, R.id.agree_tv, R.id.content_tv);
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
            // Cancel and agree close the dialog before the listener runs. A click on the content
            // only reaches the listener, so the dialog stays open.
            if (id == R.id.cancel_tv || id == R.id.agree_tv) {
                dismiss();
            }
            // With no listener set, cancel and agree still close the dialog and a content click
            // does nothing.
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
