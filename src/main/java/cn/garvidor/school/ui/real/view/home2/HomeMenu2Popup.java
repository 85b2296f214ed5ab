/*
 * Builds the home menu popup with five entries that share one click handler. The handler may
 * dismiss the popup and then hands the popup and the clicked view to an OnListener. Callers tell
 * the entries apart by the view passed back.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BasePopupWindow;

/**
 * desc   首页 菜单弹窗二
 */
public final class HomeMenu2Popup {

    public interface OnListener {
        /**
         * Receives the popup window itself and the tapped entry view, whose id identifies which of
         * the five entries was chosen.
         */
        void onSelected(BasePopupWindow popupWindow, View view);
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public final static class Builder extends BasePopupWindow.Builder<Builder> implements View.OnClickListener {

        // Defaults to true, so a tap closes the popup unless setAutoDismiss(false) has been
        // called.
        private boolean mAutoDismiss = true;

        private LinearLayout addressBookLL;
        private LinearLayout phoneLL;
        private LinearLayout boyaLL;
        private LinearLayout feedbackLL;
        private LinearLayout customerServiceLL;

        private OnListener mListener;

        public Builder(@NonNull Context context) {
            super(context);
            setContentView(R.layout.popup_nuaa_home_menu2);
            addressBookLL = findViewById(R.id.popup_home_menu_address_book_ll);
            phoneLL = findViewById(R.id.popup_home_menu_phone_ll);
            boyaLL = findViewById(R.id.popup_home_menu_boya_ll);
            feedbackLL = findViewById(R.id.popup_home_menu_feedback_ll);
            customerServiceLL = findViewById(R.id.popup_home_menu_customer_service_ll);
            // All five entries are registered with this builder as their click listener, so every
            // tap arrives at onClick below.
            setOnClickListener(addressBookLL, phoneLL, boyaLL, feedbackLL, customerServiceLL);
        }

        /**
         * 点击后是否自动消失
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismissal runs before the callback, so the listener is called after dismiss has
            // already been requested. With no listener set, a tap only dismisses.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), v);
            }
        }
    }
}
