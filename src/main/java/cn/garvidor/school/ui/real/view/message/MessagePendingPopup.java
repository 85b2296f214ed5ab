/*
 * Builds a popup with two selectable rows and reports taps on them to an OnListener. The Builder
 * tints each row's background, icon and text with either a default or a selected colour, and it
 * starts with the second row selected. The mLast fields remember the highlighted row. A tap may
 * first dismiss the popup; then, if a listener is set and the tapped row differs from the current
 * one, the highlight moves to that row and onSelected receives the popup and the tapped view.
 */
package cn.garvidor.school.ui.real.view.message;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BasePopupWindow;

/**
 * desc   : 消息--待办选择弹窗
 */
public final class MessagePendingPopup {

    /**
     * Receives the popup and the tapped row view; the view's id tells which row was chosen.
     */
    public interface OnListener {
        /**
         * 选择条目回调
         */
        void onSelected(BasePopupWindow popupWindow, View view);
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder> {

        /**
         * When null, taps can still dismiss the popup but neither move the highlight nor report
         * anything.
         */
        private OnListener mListener;
        /**
         * 点击 Popup 之后是否自动关闭
         */
        private boolean mAutoDismiss = true;

        private LinearLayout pending1LL;
        private AppCompatImageView pending1IV;
        private AppCompatTextView pending1TV;

        private LinearLayout pending2LL;
        private AppCompatImageView pending2IV;
        private AppCompatTextView pending2TV;

        /**
         * The currently highlighted row. The constructor sets it to row 2 and onClick moves it,
         * and each move resets the old row first, so one row at a time carries the selected
         * colours.
         */
        private LinearLayout mLastLL;
        private AppCompatImageView mLastIV;
        private AppCompatTextView mLastTV;

        /**
         * Resolved once from resources: the first pair tints icon and text, the LL pair tints row
         * backgrounds.
         */
        private int mSelectColor;
        private int mDefaultColor;
        private int mSelectLLColor;
        private int mDefaultLLColor;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_nuaa_message_block_pending);
            ///////=====================init==============================

            mSelectColor = getColor(R.color.colorPrimary);
            mDefaultColor = getColor(R.color.nuaa_text_222222);
            mSelectLLColor = getColor(R.color.colorPrimaryA10);
            mDefaultLLColor = getColor(R.color.white);

            pending1LL = findViewById(R.id.popup_message_block_pending_1_ll);
            pending1IV = findViewById(R.id.popup_message_block_pending_1_iv);
            pending1TV = findViewById(R.id.popup_message_block_pending_1_tv);
            pending2LL = findViewById(R.id.popup_message_block_pending_2_ll);
            pending2IV = findViewById(R.id.popup_message_block_pending_2_iv);
            pending2TV = findViewById(R.id.popup_message_block_pending_2_tv);


            // Both rows start in default colours, so the highlight step below only has to paint
            // one row.
            pending1LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            pending1IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            pending1TV.setTextColor(mDefaultColor);

            pending2LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            pending2IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            pending2TV.setTextColor(mDefaultColor);

            // Row 2 is the initial selection.
            mLastLL = pending2LL;
            mLastIV = pending2IV;
            mLastTV = pending2TV;
            mLastLL.getBackground().setColorFilter(mSelectLLColor, PorterDuff.Mode.SRC_ATOP);
            mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
            mLastTV.setTextColor(mSelectColor);

            // Only the two row layouts get click handling, and taps on both arrive in onClick.
            setOnClickListener(pending1LL, pending2LL);
        }


        /**
         * Defaults to true; passing false keeps the popup open across taps.
         */
        public Builder setAutoDismiss(boolean auto) {
            mAutoDismiss = auto;
            return this;
        }


        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismissal happens first, whether or not a listener is set or the row changes.
            if (mAutoDismiss) {
                dismiss();
            }

            if (null == mListener) {
                return;
            }


            // Tapping the row that is already selected changes nothing and does not call the
            // listener.
            if (v.getId() != mLastLL.getId()) {
                mLastLL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
                mLastIV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
                mLastTV.setTextColor(mDefaultColor);

                // Resolves the tapped row by view id, so the icon and text views of that same row
                // become the new mLast views.
                switch (v.getId()) {
                    case R.id.popup_message_block_pending_1_ll:
                        mLastLL = pending1LL;
                        mLastIV = pending1IV;
                        mLastTV = pending1TV;
                        break;
                    case R.id.popup_message_block_pending_2_ll:
                        mLastLL = pending2LL;
                        mLastIV = pending2IV;
                        mLastTV = pending2TV;
                        break;
                    default:
                        break;
                }

                mLastLL.getBackground().setColorFilter(mSelectLLColor, PorterDuff.Mode.SRC_ATOP);
                mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
                mLastTV.setTextColor(mSelectColor);

                // Called after the highlight has moved, so the new selection is already drawn when
                // the listener runs.
                mListener.onSelected(getPopupWindow(), v);
            }
        }
    }
}
