/*
 * Shows a popup of four tool entries just below an anchor view, with icons tinted in the theme
 * color saved in system preferences, or #31A0F5 when none is saved. The constructor reads the
 * color and records the anchor's screen position, then inflates the layout and wires the rows.
 * showWindow builds the PopupWindow on its first call and reuses it afterwards; it dims the
 * activity to half alpha while the popup is up and restores full alpha when it closes. Tapping a
 * row hands that row to the callback set through getResult and then dismisses the popup, so
 * getResult has to be called before the user can tap.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.nuaa.R;

/**
 * 首页工具弹出框
 */

public class HomepageToolWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private FragmentActivity mActivity;

    private View mView, mRootView;

    /**
     * Screen x and y of the popup; the constructor moves y to 20 px under the anchor's bottom
     * edge, e.g. anchor top at 100 with height 48 gives y = 168.
     */
    int[] location = new int[2];

    private ImageView scanIV, paymentIV, identityIV, cardIV;
    private LinearLayout scanLL, paymentLL, identityLL, cardLL;

    int themeColor;

    private PopupWindow mSearchPopupWindow;

    public HomepageToolWindow(FragmentActivity context, View view) {

        String themeColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        // A non-empty string that Color.parseColor cannot read throws here, and the window is not
        // built.
        this.themeColor = Color.parseColor(TextUtils.isEmpty(themeColor) ? "#31A0F5" : themeColor);

        this.mActivity = context;

        this.mView = view;
        // Measured only once, so the anchor must already be laid out; before layout getHeight() is
        // 0 and the offset is just the 20 px.
        this.mView.getLocationOnScreen(location);
        location[1] += view.getHeight() + 20;

        // Runs after themeColor is set because initData tints the icons with it.
        initData();
    }

    public void showWindow() {
        if (mSearchPopupWindow == null) {
            mSearchPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            //set an empty background
            ColorDrawable dw = new ColorDrawable(0);
            // A non-null, fully transparent background lets the popup close on outside touches and
            // back presses, together with the two flags below.
            mSearchPopupWindow.setBackgroundDrawable(dw);
            mSearchPopupWindow.setOutsideTouchable(true);
            mSearchPopupWindow.setFocusable(true);

            mSearchPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1]);
            mSearchPopupWindow.showAsDropDown(mView);
            //add OnDismissListener
            mSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != mActivity) {
                        // restore activity
                        SysUtils.setBackgroundAlpha(mActivity, 1f);
                    }
                }
            });
            mSearchPopupWindow.update();

            // Dimming happens after the popup is shown; the dismiss listener set above puts alpha
            // back to 1 however the popup closes: outside touch, back key or row click.
            SysUtils.setBackgroundAlpha(mActivity, 0.5f);//cover activity

        } else {
            // Later calls reuse the same popup and its dismiss listener, and only show it again at
            // the stored position.
            mSearchPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1]);
            mSearchPopupWindow.update();

            SysUtils.setBackgroundAlpha(mActivity, 0.5f);//cover activity
        }
    }

    // init view and click
    private void initData() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.popup_homepage_tool, null);
        scanIV = (ImageView) mRootView.findViewById(R.id.popup_homepage_tool_scan_iv);
        paymentIV = (ImageView) mRootView.findViewById(R.id.popup_homepage_tool_payment_iv);
        identityIV = (ImageView) mRootView.findViewById(R.id.popup_homepage_tool_identity_iv);
        cardIV = (ImageView) mRootView.findViewById(R.id.popup_homepage_tool_card_iv);
        scanLL = (LinearLayout) mRootView.findViewById(R.id.popup_homepage_tool_scan_ll);
        paymentLL = (LinearLayout) mRootView.findViewById(R.id.popup_homepage_tool_payment_ll);
        identityLL = (LinearLayout) mRootView.findViewById(R.id.popup_homepage_tool_identity_ll);
        cardLL = (LinearLayout) mRootView.findViewById(R.id.popup_homepage_tool_card_ll);

        scanIV.setColorFilter(themeColor);
        paymentIV.setColorFilter(themeColor);
        identityIV.setColorFilter(themeColor);
        cardIV.setColorFilter(themeColor);

        scanLL.setOnClickListener(this);
        paymentLL.setOnClickListener(this);
        identityLL.setOnClickListener(this);
        cardLL.setOnClickListener(this);

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        // Only the four row containers register this listener, and each container's id selects the
        // container view that is passed to the callback.
        switch (v.getId()) {
            case R.id.popup_homepage_tool_scan_ll:// scan
                onClickResult.onResult(scanLL);
                break;
            case R.id.popup_homepage_tool_payment_ll:// payment
                onClickResult.onResult(paymentLL);
                break;
            case R.id.popup_homepage_tool_identity_ll:// identity
                onClickResult.onResult(identityLL);
                break;
            case R.id.popup_homepage_tool_card_ll:// Electron card
                onClickResult.onResult(cardLL);
                break;
        }
        // Closes after every row click, which also triggers the alpha restore.
        mSearchPopupWindow.dismiss();
    }


    // user view click
    public interface OnClickResult {
        void onResult(View view);
    }

    private OnClickResult onClickResult;

    //  user view click
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

}
