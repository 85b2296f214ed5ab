/*
 * Shows a home-menu list in a plain Android PopupWindow placed just below an anchor view. The
 * constructor records the anchor's screen position once, inflates the popup_list layout, and binds
 * a ListPopupWindowAdapter and the caller's item click listener to its ListView. showWindow
 * creates the PopupWindow on first use and reuses it afterwards, so each show uses the position
 * captured at construction.
 */
package cn.com.solmerel.bicedu.nuaa.popup;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusListBean;

import java.util.List;

public class ListPopupWindow {
    private BaseActivity mContext;
    private List<HomePageMenusListBean> mList;
    private LayoutInflater mLayoutInflater;
    private View mRootView;
    private PopupWindow mWindow;
    private AdapterView.OnItemClickListener mListener;
    private int mBackground;
    private ListView mListView;
    private FrameLayout mFrameLayout;
    /**
     * Holds the screen x and y where the popup is shown; the constructor moves y below the anchor.
     */
    private int[] mLocation = new int[2];
    private View mView;
    private ListPopupWindowAdapter mAdapter;

    public ListPopupWindow(@NonNull BaseActivity context,
                           @NonNull View view, @DrawableRes int background, @NonNull List<HomePageMenusListBean> list, @NonNull AdapterView.OnItemClickListener listener) {
        mContext = context;
        mView = view;
        view.getLocationOnScreen(mLocation);
        // Places the popup 20 px under the anchor's bottom edge: an anchor at y=300 with height 48
        // gives y=368. The height is read at this point, so the anchor must already be laid out
        // for it to count.
        mLocation[1] = mLocation[1] + view.getHeight() + 20;
        mBackground = background;
        mList = list;
        mListener = listener;
        initView();
        initData();
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        mRootView = mLayoutInflater.inflate(R.layout.popup_list, null);
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.popup_list_fl);
        mListView = (ListView) mRootView.findViewById(R.id.popup_list_lv);
        // -1 skips the override and keeps the layout's own background.
        if (mBackground != -1) mFrameLayout.setBackgroundResource(mBackground);
    }


    private void initData() {
        if (mAdapter == null) mAdapter = new ListPopupWindowAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        // Item clicks go straight to the caller's listener.
        mListView.setOnItemClickListener(mListener);
    }

    public void showWindow() {
        // The window is built on the first call. Later calls show it again if it was dismissed,
        // otherwise only update it, so the content and position stay as they were first set.
        if (mWindow == null) {
            mWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Color 0 is fully transparent, so the layout's own background shows through.
            ColorDrawable dw = new ColorDrawable(0);
            //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
            mWindow.setBackgroundDrawable(dw);
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
            mWindow.showAtLocation(mView, Gravity.NO_GRAVITY, mLocation[0], mLocation[1]);
            mWindow.showAsDropDown(mView);
            mWindow.update();
        } else if (!mWindow.isShowing()) {
            mWindow.showAtLocation(mView, Gravity.NO_GRAVITY, mLocation[0], mLocation[1]);
        } else {
            mWindow.update();
        }
    }

}
