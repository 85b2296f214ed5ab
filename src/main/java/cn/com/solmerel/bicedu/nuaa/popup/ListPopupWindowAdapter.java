/*
 * Adapts a list of home-menu items for a ListView and draws each row as an optional icon next to a
 * name. getView reuses recycled rows through a Holder stored in the view's tag. Because of that,
 * the three child views are looked up only when a row is first inflated.
 */
package cn.com.solmerel.bicedu.nuaa.popup;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusListBean;

import java.util.List;

public class ListPopupWindowAdapter extends MyBaseAdapter {
    private List<HomePageMenusListBean> mList;
    public android.view.LayoutInflater mInflater;

    public ListPopupWindowAdapter(@NonNull BaseActivity activity,@NonNull  List<HomePageMenusListBean> list) {
        super(activity, list);
        // This is the same list passed to the base adapter, so getView reads the same items.
        mList=list;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_popup_list, null);
            holder = new Holder();
            holder.iconIV = (ImageView) view.findViewById(R.id.item_popup_icon_iv);
            holder.contentTV = (TextView) view.findViewById(R.id.item_popup_tv);
            holder.dotIV = (ImageView) view.findViewById(R.id.item_popup_dot_iv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Both branches set visibility because a recycled row may still carry the previous item's
        // state; an empty or null icon hides the image.
        if (TextUtils.isEmpty(mList.get(i).getIcon())) {
            holder.iconIV.setVisibility(View.GONE);
        } else {
            holder.iconIV.setVisibility(View.VISIBLE);
            ImageUtils.loadImg(holder.iconIV, mList.get(i).getIcon(),0,0);
        }
        holder.contentTV.setText(mList.get(i).getName());
        // The dot is always hidden in this list.
        holder.dotIV.setVisibility(View.GONE);
        return view;
    }

    public class Holder {
        private TextView contentTV;
        private ImageView iconIV;
        private ImageView dotIV;
    }
}
