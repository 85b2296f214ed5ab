/*
 * Lists category names as a column of tabs and styles each row from its
 * HomepageModuleMoreTypeBean's select flag. The constructor works out the highlight color once
 * from stored system info. A tap first rewrites the flags through setSelect, leaving exactly one
 * entry selected, and then sends the index to the listener set with setOnItemClickListener.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.bean.HomepageModuleMoreTypeBean;

import java.util.List;

public class HomepageModuleMoreTypeV2Adapter extends RecyclerView.Adapter<HomepageModuleMoreTypeV2Adapter.BodyHolder>{
    Context mContext;
    List<HomepageModuleMoreTypeBean> mData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The theme color as a packed ARGB int, used only to tint the selected row's indicator.
     */
    int themeColor;
    public HomepageModuleMoreTypeV2Adapter(Context con, List<HomepageModuleMoreTypeBean> data) {
        super();
        this.mContext = con;
        this.mData = data;
        // An empty stored value falls back to #31A0F5. A non-empty value that Color.parseColor
        // cannot read throws IllegalArgumentException while the adapter is being built.
        String tempColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        String resultColor = "#31A0F5";
        if (!TextUtils.isEmpty(tempColor)){
            resultColor = tempColor;
        }
        themeColor = Color.parseColor(resultColor);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyHolder holder, final int position) {
        HomepageModuleMoreTypeBean mdmt = mData.get(position);
        holder.typeTV.setText(mdmt.getType());
        // Selected rows get a white background, an indicator tinted with the theme color and dark
        // bold text. Unselected rows tint the indicator with their own background color so it
        // blends away, and use grey normal text. Both branches set every property because recycled
        // holders keep their last styling.
        if (mdmt.isSelect()){
            holder.rootLL.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.lineV.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            holder.typeTV.setTextColor(Color.rgb(22,23,24));
            holder.typeTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.rootLL.setBackgroundColor(mContext.getResources().getColor(R.color.background));
            holder.lineV.getBackground().setColorFilter(mContext.getResources().getColor(R.color.background), PorterDuff.Mode.SRC_ATOP);
            holder.typeTV.setTextColor(Color.rgb(143, 144, 145));
            holder.typeTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        holder.rootLL.setOnClickListener(view -> {
            // Flags change before the listener runs, so the listener already sees the new
            // selection. The adapter does not notify RecyclerView itself, so rows restyle only
            // when next bound.
            setSelect(position);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position);
            }
        });
    }

    /**
     * Clears every flag, then sets the one at position, even if several were flagged before. For
     * example, flags true, true, false with position 2 become false, false, true.
     */
    private void setSelect(int position){
        for (HomepageModuleMoreTypeBean mb: mData) {
            mb.setSelect(false);
        }
        HomepageModuleMoreTypeBean selectBean = mData.get(position);
        selectBean.setSelect(true);
    }
    @NonNull
    @Override
    public BodyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_homepage_module_more_v2_type, parent,false);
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
        ImageView lineV;
        TextView typeTV;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_type_ll);
            lineV = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_type_v);
            typeTV = itemView.findViewById(R.id.item_activity_homepage_module_more_v2_type_tv);
        }
    }
}
