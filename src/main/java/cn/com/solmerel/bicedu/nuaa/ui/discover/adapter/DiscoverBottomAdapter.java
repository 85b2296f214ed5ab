/*
 * A RecyclerView adapter for the discover page's bottom list of third-party entries, with one row
 * per element of the list passed in. Each bind loads the image, sets the name, description and
 * date, and attaches a click listener. That listener forwards the row's current adapter position
 * to the ItemViewClickListener given through onSetItemClickListener. The list is held by
 * reference, so the owner changes it and then notifies the adapter.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverBottomBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.inter.ItemViewClickListener;

import java.util.List;

/**
 * 发现页底部第三方应用列表：图片、名称、描述、日期；点击交给 ItemViewClickListener
 */
public class DiscoverBottomAdapter extends RecyclerView.Adapter<DiscoverBottomAdapter.BottomHolder> {

    private MainActivity mActivity;
    private List<DiscoverBottomBean> mList;
    private ItemViewClickListener mListener;

    public DiscoverBottomAdapter(MainActivity activity, List<DiscoverBottomBean> list) {
        mActivity = activity;
        mList = list;
    }

    public void onSetItemClickListener(ItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public BottomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are built for it.
        return new BottomHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_discover_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(final BottomHolder holder, int position) {
        DiscoverBottomBean bean = mList.get(position);
        ImageUtils.loadImg(holder.imgIV, bean.getImg(), 0, 0);
        holder.nameTV.setText(bean.getTitle());
        holder.descTV.setText(bean.getDesc());
        holder.dateTV.setText(bean.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener has been set, taps are ignored.
                if (mListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after items move. It is -1 (NO_POSITION) while the row is being
                    // removed or waits for layout.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class BottomHolder extends RecyclerView.ViewHolder {
        ImageView imgIV;
        TextView nameTV;
        TextView descTV;
        TextView dateTV;

        BottomHolder(View itemView) {
            super(itemView);
            imgIV = itemView.findViewById(R.id.item_discover_bottom_img_iv);
            nameTV = itemView.findViewById(R.id.item_discover_bottom_name_tv);
            descTV = itemView.findViewById(R.id.item_discover_bottom_desc_tv);
            dateTV = itemView.findViewById(R.id.item_discover_bottom_date_tv);
        }
    }
}
