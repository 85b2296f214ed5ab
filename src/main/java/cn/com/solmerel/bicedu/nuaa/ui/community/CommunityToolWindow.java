/*
 * Shows a small popup menu with a group entry and an add-friend entry. The constructor records a
 * screen position just below the anchor view and inflates the menu layout once. Each showWindow
 * call builds a new PopupWindow around that layout. A click on either entry passes the clicked
 * LinearLayout to OnClickResult and dismisses the window. So getResult and showWindow must both
 * have been called before an entry is clicked.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.solmerel.bicedu.nuaa.R;

public class CommunityToolWindow implements View.OnClickListener{

    private View mRootView;
    private View mView;
    private Context mActivity;
    private PopupWindow mSearchPopupWindow;
    /**
     * location[0] is the anchor's screen x. location[1] becomes a y just below the anchor.
     */
    int[] location = new int[2];
    private LinearLayout llGroup;
    private LinearLayout llAddFriend;
    public CommunityToolWindow(Context activity , View view) {
        this.mActivity = activity;
        this.mView = view;
        // Measured once here, so later moves of the anchor are not followed. An anchor not yet
        // laid out reports height 0.
        view.getLocationOnScreen(location);
        // E.g. an anchor at y = 100 with height 48 gives 100 + 48 + 20 = 168.
        location[1] = location[1] + view.getHeight() + 20;
        initData();
    }

    public void showWindow() {
        // A new window is created on every call, wrapping the same inflated root view.
        mSearchPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(0x000000);
        // A background drawable combined with outside-touchable lets a touch outside the popup
        // dismiss it.
        mSearchPopupWindow.setBackgroundDrawable(cd);//加入背景色

        mSearchPopupWindow.setOutsideTouchable(true);
        mSearchPopupWindow.setFocusable(true);
        mSearchPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1]);

        mSearchPopupWindow.showAsDropDown(mView);
        mSearchPopupWindow.update();
    }

    private void initData() {
        // Inflated with no parent, once per instance. Both clickable rows send their clicks to
        // this object's onClick.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.popup_community_tool, null);
        llGroup = (LinearLayout)mRootView.findViewById(R.id.popup_community_group_ll);
        llAddFriend = (LinearLayout)mRootView.findViewById(R.id.popup_community_add_friend_ll);
        llGroup.setOnClickListener(this);
        llAddFriend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_community_group_ll: {
                // The row view itself is passed, so the caller can tell the choice apart by its
                // id.
                onClickResult.onResult(llGroup);
            }
            break;
            case R.id.popup_community_add_friend_ll: {
                onClickResult.onResult(llAddFriend);
            }
            break;
        }
        // Runs after any click, closing the most recent window created by showWindow.
        mSearchPopupWindow.dismiss();
    }

    private CommunityToolWindow.OnClickResult onClickResult;

    /**
     * Stores the callback that onClick reports each choice to.
     */
    public void getResult(CommunityToolWindow.OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    public interface OnClickResult {
        void onResult(View view);
    }
}
