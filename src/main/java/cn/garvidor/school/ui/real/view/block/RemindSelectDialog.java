/*
 * Dialog builder offering two choices, each a row with a title, number and check box, in place of
 * the usual button bar. The first choice starts checked, the check boxes cannot be clicked
 * themselves, and a tap on either row sets the checks, dismisses the dialog and then reports 1 or
 * 2 to the optional listener.
 */
package cn.garvidor.school.ui.real.view.block;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.dialog.UIDialog;
import cn.garvidor.school.widget.view.SmartTextView;

public final class RemindSelectDialog {

    /**
     * Selection callback; onSelect has an empty default body, so an implementer only overrides it
     * when it needs the result.
     */
    interface Listener {

        /**
         * 选择监听
         */
        default void onSelect(int index) {
        }

    }

    public static final class Builder extends UIDialog.Builder<Builder> {

        private final LinearLayout mRoot1LL;
        private final LinearLayout mRoot2LL;
        private final AppCompatTextView mTitle1TV;
        private final AppCompatTextView mTitle2TV;
        private final SmartTextView mNumber1TV;
        private final SmartTextView mNumber2TV;
        private final AppCompatCheckBox mCheck1CB;
        private final AppCompatCheckBox mCheck2CB;

        public Builder(Context context) {
            super(context);

            // The custom layout must be set before the findViewById calls below, which look up
            // views inside it.
            setCustomView(R.layout.dialog_nuaa_remind_select_type);

            // 取消显示按钮栏
            mButtonLL.setVisibility(View.GONE);

            mRoot1LL = findViewById(R.id.dialog_remind_root_1_ll);
            mRoot2LL = findViewById(R.id.dialog_remind_root_2_ll);
            mTitle1TV = findViewById(R.id.dialog_remind_title_1_tv);
            mTitle2TV = findViewById(R.id.dialog_remind_title_2_tv);
            mNumber1TV = findViewById(R.id.dialog_remind_number_1_tv);
            mNumber2TV = findViewById(R.id.dialog_remind_number_2_tv);
            mCheck1CB = findViewById(R.id.dialog_remind_check_1_cb);
            mCheck2CB = findViewById(R.id.dialog_remind_check_2_cb);


            // The first choice is shown as selected until a row is tapped.
            mCheck1CB.setChecked(true);

            // Making the check boxes unclickable lets taps fall to the row, whose click handler
            // keeps the two boxes mutually exclusive.
            mCheck1CB.setClickable(false);
            mCheck2CB.setClickable(false);

            // Both rows are routed to onClick below, which tells them apart by view id.
            setOnClickListener(mRoot1LL, mRoot2LL);
        }

        public Builder setTitle1(CharSequence title1) {
            mTitle1TV.setText(title1);
            return this;
        }

        public Builder setTitle2(CharSequence title2) {
            mTitle2TV.setText(title2);
            return this;
        }

        /**
         * Sets the text of the number view in the first row.
         */
        public Builder setNumber1(CharSequence mNumber1) {
            mNumber1TV.setText(mNumber1);
            return this;
        }

        public Builder setNumber2(CharSequence mNumber2) {
            mNumber2TV.setText(mNumber2);
            return this;
        }

        @Override
        public void onClick(View view) {
            // Each row checks its own box, clears the other, dismisses the dialog and then reports
            // its index, e.g. tapping the second row calls onSelect(2) after dismissing.
            switch (view.getId()) {
                case R.id.dialog_remind_root_1_ll:
                    mCheck1CB.setChecked(true);
                    mCheck2CB.setChecked(false);
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelect(1);
                    }
                    break;
                case R.id.dialog_remind_root_2_ll:
                    mCheck1CB.setChecked(false);
                    mCheck2CB.setChecked(true);
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelect(2);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Stores the listener that receives the selected index; returns the builder for chaining.
         */
        public Builder setCheckListener(Listener listener) {
            mListener = listener;
            return this;
        }

        /**
         * May stay null, in which case a selection only updates the checks and dismisses.
         */
        Listener mListener;
    }

}
