/*
 * Binds one member cell per FriendBean for a group-info grid or list on top of MyBaseAdapter,
 * which supplies mList and mInflater. getView reuses recycled views through a Holder whose views
 * xUtils injects, then fills the name. It shows the mainIV marker only for the member whose uid
 * matches the id given to setLordId. It chooses the icon from the bean's type.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommunityGroupInfoListAdapter extends MyBaseAdapter {

    /**
     * Uid compared in getView to decide which row shows mainIV. setLordId does not refresh the
     * list, so only rows bound after the change reflect it.
     */
    private String mLordId = "";

    public CommunityGroupInfoListAdapter(BaseActivity mContext, List mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // The first use of a row inflates it and injects a Holder that is stored in the view's
        // tag. Later uses read the holder back, so the view lookups happen once per row view.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_community_group_info_list, null);
            holder = new Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        FriendBean bean = (FriendBean) mList.get(position);

        holder.nameTV.setText(bean.getName());
        // equals is called on the bean's uid, so the row's uid is the receiver and mLordId the
        // argument.
        if (bean.getUid().equals(mLordId)){
            holder.mainIV.setVisibility(View.VISIBLE);
        } else {
            holder.mainIV.setVisibility(View.GONE);
        }

        // Type picks the icon: -1 shows the delete mipmap, 0 loads the member's avatar URL through
        // ImageUtils, and 1 shows the add mipmap.
        switch (bean.getType()) {
            case -1: holder.iconIV.setImageResource(R.mipmap.community_group_delete); break;
            case 0: ImageUtils.loadImg(holder.iconIV, bean.getAvatar(), 0, 0); break;
            case 1: holder.iconIV.setImageResource(R.mipmap.community_add); break;
        }

        return convertView;
    }

    public static class Holder {

        @ViewInject(R.id.item_community_group_info_name_tv) private TextView nameTV;

        @ViewInject(R.id.item_community_group_info_icon_iv) private ImageView iconIV;

        @ViewInject(R.id.item_community_group_info_main_iv) private ImageView mainIV;

    }

    /**
     * Call before the list is drawn, or call notifyDataSetChanged afterwards, for the marker to
     * move.
     */
    public void setLordId(String userId){
        mLordId = userId;

    }
}
