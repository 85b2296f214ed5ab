/*
 * Builds the home overflow menu popup: four rows whose icons are tinted with the theme color from
 * DataManager's system settings. By default a click on any row dismisses the popup, then the row's
 * view id is passed to the OnListener set through setListener; HomeFragment matches that id
 * against the popup_home_menu ids.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BasePopupWindow;
import cn.garvidor.school.ui.real.bean.DataManager;

public final class HomeMenuPopup {

    public static final class Builder
            extends BasePopupWindow.Builder<Builder>{

        private LinearLayout scanLL , payLL , identityLL , cardLL ;
        private AppCompatImageView scanIV , payIV , identityIV , cardIV;
        public Builder(Context context) {
            super(context);
            // Color.parseColor throws IllegalArgumentException if the theme color string is not a
            // recognised color.
            int colorInt = Color.parseColor(DataManager.getInstance().getSystemSetting().getAppThemeBean().getColor());
            setContentView(R.layout.popup_nuaa_home_menu);
            scanLL = findViewById(R.id.popup_home_menu_scan_ll);
            payLL = findViewById(R.id.popup_home_menu_payment_ll);
            identityLL = findViewById(R.id.popup_home_menu_identity_ll);
            cardLL = findViewById(R.id.popup_home_menu_card_ll);
            scanIV = findViewById(R.id.popup_home_menu_scan_iv);
            payIV = findViewById(R.id.popup_home_menu_payment_iv);
            identityIV = findViewById(R.id.popup_home_menu_identity_iv);
            cardIV = findViewById(R.id.popup_home_menu_card_iv);

            scanIV.setColorFilter(colorInt);
            payIV.setColorFilter(colorInt);
            identityIV.setColorFilter(colorInt);
            cardIV.setColorFilter(colorInt);

            setOnClickListener(scanLL,payLL,identityLL,cardLL);
        }

        private boolean mAutoDismiss = true;

        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        private OnListener mListener;

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismissal runs before the listener, unless setAutoDismiss(false) was called, in
            // which case the popup stays open after a selection.
            if (mAutoDismiss) {
                dismiss();
            }

            if (mListener != null) {
                mListener.onSelected(getPopupWindow(),view.getId());
            }

        }

    }

    public interface OnListener {

        /**
         * 选项被点击时回调
         */
        void onSelected(BasePopupWindow  popupWindow, int viewId);
    }
}
