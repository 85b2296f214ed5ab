/*
 * Builds a focusable popup from the dialog_list_popup layout with the given title, and keeps a
 * listener that receives a selected string.
 */
package cn.com.solmerel.bicedu.nuaa.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

/**
 * 带标题的下拉弹窗，挂在 anchor 下面，选中的内容经 OnGetData 交回。
 * 与 nuaa.popup.ListPopupWindow（菜单列表）不是同一个类。ScheduleFragment 只创建它、设回调，
 * 不弹出，所以这里只有这两样。
 */
public class ListPopupWindow {

    private final View mAnchor;
    private final PopupWindow mWindow;
    private OnGetData mOnGetData;

    public ListPopupWindow(BaseActivity activity, View anchor, String title) {
        mAnchor = anchor;
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_list_popup, null);
        ((TextView) root.findViewById(R.id.dialog_list_popup_title_tv)).setText(title);
        // The last argument, true, makes the window take focus. Together with the transparent
        // background and the outside-touchable flag, this lets a tap outside dismiss it.
        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(true);
    }

    public void setOnData(OnGetData onGetData) {
        // Replaces any earlier listener; passing null clears it.
        mOnGetData = onGetData;
    }

    public interface OnGetData {
        void onDataCallBack(String result);
    }
}
