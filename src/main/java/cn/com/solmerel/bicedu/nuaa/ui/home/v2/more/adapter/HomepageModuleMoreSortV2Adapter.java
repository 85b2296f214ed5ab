/*
 * Shows a strip of square icons from a list of HomepageModuleBean. The first row always shows a
 * fixed built-in drawable, and every later row loads its bean's icon through
 * ImageUtils.loadUserSquareIcon. Rows are inflated into BodyHolder in onCreateViewHolder and
 * filled in onBindViewHolder. A tap on a row's root view sends its index to the listener set with
 * setOnItemClickListener.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

public class HomepageModuleMoreSortV2Adapter extends RecyclerView.Adapter<HomepageModuleMoreSortV2Adapter.BodyHolder> {

    Context mContext;
    List<HomepageModuleBean> mData;
    private OnItemClickListener mOnItemClickListener;
    public HomepageModuleMoreSortV2Adapter(Context con, List<HomepageModuleBean> data) {
        super();
        this.mContext = con;
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(@NonNull BodyHolder holder, final int position) {
        // The bean is read before the position check, so index 0 must exist in the list even
        // though its icon is never shown. For example, a list of four beans draws the fixed image
        // plus three loaded icons.
        HomepageModuleBean mdBean = mData.get(position);
        if (position == 0){
            holder.imageIV.setImageResource(R.drawable.activity_more_v2_sort_more);
        } else{
            ImageUtils.loadUserSquareIcon(holder.imageIV, mdBean.getIcon(), 0, 0);
        }
        // With no listener set the tap is ignored, and the index sent is the one from binding
        // time.
        holder.rootLL.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position);
            }
        });
    }

    @NonNull
    @Override
    public BodyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_homepage_module_more_v2_sort, parent,false);
        return new BodyHolder(inflatView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
    public class BodyHolder extends RecyclerView.ViewHolder{


        /**
         * Despite its name this is a FrameLayout, and it is the view that takes the click.
         */
        FrameLayout rootLL;
        ImageView imageIV;
        ImageView bottomIV;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_sort_fl);
            imageIV = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_sort_iv);
            bottomIV = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_sort_bottom_iv);
        }
    }
}
