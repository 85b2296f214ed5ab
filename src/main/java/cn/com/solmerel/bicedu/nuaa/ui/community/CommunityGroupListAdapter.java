/*
 * Adapts a list of GroupBean into RecyclerView rows. Each row shows the group name, the member
 * count in parentheses and a fixed icon. Tapping a row opens that group's chat through RongIM and
 * closes the host activity. The list is held by reference, so changes the caller makes appear
 * after it calls a notify method.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupBean;

import io.rong.imkit.RongIM;

import java.util.List;

public class CommunityGroupListAdapter extends RecyclerView.Adapter<CommunityGroupListAdapter.ViewHolder> {

    /**
     * Shared reference to the caller's list, and may be null. getItemCount treats null as zero
     * rows.
     */
    protected List<GroupBean> mDatas;
    protected LayoutInflater mInflater;
    protected BaseActivity mContext;

    public CommunityGroupListAdapter(BaseActivity mContext, List<GroupBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<GroupBean> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list reference and returns this for chaining. It does not notify, so callers
     * follow it with notifyDataSetChanged.
     */
    public CommunityGroupListAdapter setDatas(List<GroupBean> datas) {
        mDatas = datas;
        return this;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params and leaves
        // attaching to RecyclerView.
        return new ViewHolder(mInflater.inflate(R.layout.item_community_group_list, parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final lets the click listener capture this row's group. The listener is set on every
        // bind, so a recycled holder never opens the previous group.
        final GroupBean groupBean = mDatas.get(position);
        holder.nameTV.setText(groupBean.getGroupName());
        // For a number of "12" the count reads " (12) ", with spaces on both sides.
        holder.countTV.setText(" ("+groupBean.getNumber()+") ");
        holder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startGroupChat(mContext, groupBean.getGroupId(), groupBean.getGroupName());
                // Finishing after starting the chat means back from the chat skips this list.
                mContext.finish();
            }
        });
        holder.iconIV.setImageResource(R.drawable.community_group_icon);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }



    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView countTV;
        ImageView iconIV;
        View rootLL;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.item_community_group_name_tv);
            countTV = (TextView) itemView.findViewById(R.id.item_community_group_count_tv);
            iconIV = (ImageView) itemView.findViewById(R.id.item_community_group_icon_iv);
            rootLL = itemView.findViewById(R.id.item_community_group_root_ll);
        }
    }
}
