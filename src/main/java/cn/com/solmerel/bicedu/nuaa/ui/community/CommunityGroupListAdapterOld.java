/*
 * Fills ListView rows from CommunityGroupListBean.GroupListBean items through MyBaseAdapter,
 * showing each group's name and member count. Row views are recycled with a Holder that xUtils
 * injects and that is kept in the view tag. The icon view is injected but not set here.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.nuaa.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommunityGroupListAdapterOld extends MyBaseAdapter {



    public CommunityGroupListAdapterOld(BaseActivity mContext, List mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A new row is inflated and injected only when there is no recycled view to reuse.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_community_group_list, null);
            holder = new Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every element of mList must be a GroupListBean, or this cast throws ClassCastException.
        CommunityGroupListBean.GroupListBean bean = (CommunityGroupListBean.GroupListBean) mList.get(position);
        holder.nameTV.setText(bean.getGroupName());
        // For a number of "5" the count reads "(5)", with no padding spaces. The getter turns a
        // null number into "", giving "()".
        holder.countTV.setText("("+bean.getNumber()+")");

        return convertView;
    }

    public static class Holder {

        @ViewInject(R.id.item_community_group_name_tv) private TextView nameTV;

        @ViewInject(R.id.item_community_group_count_tv) private TextView countTV;

        @ViewInject(R.id.item_community_group_icon_iv) private ImageView iconIV;
    }

}
