/*
 * Shows a dialog with three font-size choices and reports the one the user taps. The caller builds
 * it through the nested Builder, marks the current size with setFontSize, registers an OnListener,
 * then shows it. A tap highlights the tapped option, closes the dialog and hands the listener one
 * of the keys FONT_SIZE_SMALL, FONT_SIZE_MIDDLE or FONT_SIZE_BIG. Highlighting is done by
 * resetting all three options to the plain style and then restyling the chosen one.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;

public final class SetFontSizeDialog {

    /**
     * Inflates the font-size layout in the constructor and registers itself as the click handler
     * for the three option views, so each tap lands in onClick below.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mSmallTV;
        private final TextView mMiddleTV;
        private final TextView mBigTV;
        /**
         * Stays null until setListener is called; while null, taps neither change the highlight
         * nor close the dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.nuaa_dialog_set_font_size);
            mSmallTV = findViewById(R.id.font_size_small_tv);
            mMiddleTV = findViewById(R.id.font_size_middle_tv);
            mBigTV = findViewById(R.id.font_size_big_tv);
            setOnClickListener(mSmallTV, mMiddleTV, mBigTV);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Marks the option matching a stored size key; any unrecognised key, such as an empty
         * string, falls back to highlighting the small option.
         */
        public Builder setFontSize(String size) {
            switch (size) {
                case "FONT_SIZE_SMALL":
                    setSelect(mSmallTV);
                    break;
                case "FONT_SIZE_MIDDLE":
                    setSelect(mMiddleTV);
                    break;
                case "FONT_SIZE_BIG":
                    setSelect(mBigTV);
                    break;
                default:
                    setSelect(mSmallTV);
                    break;
            }
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The whole tap is skipped when there is no listener, so a dialog without one stays
            // open with its highlight unchanged.
            if (mListener != null) {
                setSelect(view);
                String size = "";
                if (mSmallTV.equals(view)) {
                    size = "FONT_SIZE_SMALL";
                } else if (mMiddleTV.equals(view)) {
                    size = "FONT_SIZE_MIDDLE";
                } else if (mBigTV.equals(view)) {
                    size = "FONT_SIZE_BIG";
                }
                // The dialog is dismissed before the listener runs, so the listener receives a
                // dialog that is already closing.
                dismiss();
                mListener.onClick(getDialog(), view.getId(), size);
            }
        }

        private void setDefault() {
            mSmallTV.setTextColor(getColor(R.color.nuaa_text_333333));
            mSmallTV.setBackgroundResource(R.drawable.a_bg_round_10_ffffff);
            mMiddleTV.setTextColor(getColor(R.color.nuaa_text_333333));
            mMiddleTV.setBackgroundResource(R.drawable.a_bg_round_10_ffffff);
            mBigTV.setTextColor(getColor(R.color.nuaa_text_333333));
            mBigTV.setBackgroundResource(R.drawable.a_bg_round_10_ffffff);
        }

        /**
         * Resetting every option first keeps exactly one highlighted; a view that matches none of
         * the three leaves all of them plain.
         */
        private void setSelect(View view) {
            setDefault();
            if (mSmallTV.equals(view)) {
                mSmallTV.setTextColor(getColor(R.color.colorPrimary));
                mSmallTV.setBackgroundResource(R.drawable.a_bg_angle_104095f2);
            } else if (mMiddleTV.equals(view)) {
                mMiddleTV.setTextColor(getColor(R.color.colorPrimary));
                mMiddleTV.setBackgroundResource(R.drawable.a_bg_angle_104095f2);
            } else if (mBigTV.equals(view)) {
                mBigTV.setTextColor(getColor(R.color.colorPrimary));
                mBigTV.setBackgroundResource(R.drawable.a_bg_angle_104095f2);
            }

        }
    }

    /**
     * The callback has an empty default body, so an implementer only overrides it when it wants
     * the chosen key.
     */
    public interface OnListener<T>{
        default void onClick(BaseDialog dialog, int ID, String size){}
    }
}
