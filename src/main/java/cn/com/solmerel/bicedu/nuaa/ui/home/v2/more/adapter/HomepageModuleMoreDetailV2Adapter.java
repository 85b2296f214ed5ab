/*
 * Shows each HomepageModuleBean as a row with an icon loaded through ImageUtils and the bean's
 * name as its title. RecyclerView takes the count from getItemCount, inflates rows into BodyHolder
 * in onCreateViewHolder and fills them in onBindViewHolder. Row taps reach the single listener set
 * with setOnItemClickListener, which gets the row index.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

public class HomepageModuleMoreDetailV2Adapter extends RecyclerView.Adapter<HomepageModuleMoreDetailV2Adapter.BodyHolder> {

    Context mContext;
    List<HomepageModuleBean> mData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The list is kept by reference rather than copied, so the count and each bind read its
     * current contents; a null list makes both throw.
     */
    public HomepageModuleMoreDetailV2Adapter(Context con, List<HomepageModuleBean> data) {
        super();
        this.mContext = con;
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(@NonNull BodyHolder holder, final int position) {
        HomepageModuleBean mdBean = mData.get(position);
        ImageUtils.loadImg(holder.imageIV, mdBean.getIcon(), 0, 0);
        holder.titleTV.setText(mdBean.getName());
        // The listener is read at tap time, so one set after binding still gets taps, and with
        // none set a tap does nothing. The index sent is the position the row had when bound.
        holder.rootLL.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position);
            }
        });
    }

    @NonNull
    @Override
    public BodyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout's size params while
        // leaving RecyclerView to add the view.
        View inflatView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_homepage_module_more_v2_detail, parent,false);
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

        LinearLayout rootLL;
        ImageView imageIV;
        TextView titleTV;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_detail_ll);
            imageIV = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_detail_iv);
            titleTV = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_detail_tv);
        }
    }
}
