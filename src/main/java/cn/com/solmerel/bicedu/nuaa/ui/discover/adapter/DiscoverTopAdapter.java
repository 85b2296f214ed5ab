/*
 * Binds the discover page's horizontal strip of top apps, with one row per element of the caller's
 * list, showing the icon, name and description. A click listener set in each bind reports the
 * holder's current adapter position to the optional ItemViewClickListener, and does nothing when
 * none is set. The list is not copied, so edits by its owner appear after a notify call.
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
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverTopBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.inter.ItemViewClickListener;

import java.util.List;

/**
 * 发现页顶部应用（横向列表）：图标、名称、描述；点击交给 ItemViewClickListener
 */
public class DiscoverTopAdapter extends RecyclerView.Adapter<DiscoverTopAdapter.TopHolder> {

    private MainActivity mActivity;
    private List<DiscoverTopBean> mList;
    private ItemViewClickListener mListener;

    public DiscoverTopAdapter(MainActivity activity, List<DiscoverTopBean> list) {
        mActivity = activity;
        mList = list;
    }

    public void onSetItemClickListener(ItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public TopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets matching layout params, but it is not
        // attached, because RecyclerView attaches it itself.
        return new TopHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_discover_top, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopHolder holder, int position) {
        DiscoverTopBean bean = mList.get(position);
        ImageUtils.loadImg(holder.iconIV, bean.getIcon(), 0, 0);
        holder.nameTV.setText(bean.getTitle());
        holder.dscTV.setText(bean.getDsc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is taken when the tap happens, not when the row was bound. It
                    // is -1 while the row is being removed or is awaiting layout.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class TopHolder extends RecyclerView.ViewHolder {
        ImageView iconIV;
        TextView nameTV;
        TextView dscTV;

        TopHolder(View itemView) {
            super(itemView);
            iconIV = itemView.findViewById(R.id.item_discover_top_icon_iv);
            nameTV = itemView.findViewById(R.id.item_discover_top_name_tv);
            dscTV = itemView.findViewById(R.id.item_discover_top_dsc_tv);
        }
    }
}
