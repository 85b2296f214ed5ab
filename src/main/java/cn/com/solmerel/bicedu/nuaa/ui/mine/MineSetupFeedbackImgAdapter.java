/*
 * Shows feedback images in a four-column grid backed by a list owned by the caller. The last entry
 * is drawn as an add tile and every earlier entry as an image with a delete icon. The adapter
 * never edits the list itself; taps on the add tile or on a delete icon go to the one registered
 * ItemViewClickListener, and in the activity that listener changes the list and refreshes the
 * grid. The theme color is read from stored system info once in the constructor, with a fixed blue
 * as fallback.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineFeedBackImageBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 意见反馈 上传图片
 */
public class MineSetupFeedbackImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity mActivity;
    private List<MineFeedBackImageBean> mList;

    private static final int TYPE_HEAD = 0; //头部布局
    private static final int TYPE_CONTENT = 1; //中部布局
    private static final int TYPE_FOOTER = 2; //底部布局

    private static final int HEAD_COUNT = 0;//添加头部的数量
    private static final int FOOT_COUNT = 0;//添加底部的数量

    /**
     * The list is kept by reference, so changes made by the caller show up after a notify call.
     */
    public MineSetupFeedbackImgAdapter(BaseActivity activity, List<MineFeedBackImageBean> list) {
        this.mActivity = activity;
        this.mList = list;
        //主题色
        String sysThemeColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        // If no theme color has been stored, this fixed blue is used.
        if (TextUtils.isEmpty(sysThemeColor)) sysThemeColor = "#31A0F5";
        themeColor = Color.parseColor(sysThemeColor);
    }

    /**
     * 设置Item的类型，本列表只有内容布局
     */
    @Override
    public int getItemViewType(int position) {
        // Head and foot counts are zero, so every position is a content tile and only
        // ItemViewHolder is created in practice.
        getContentSize();
        return TYPE_CONTENT;
    }

    /**
     * 获取内容的数量
     */
    public int getContentSize() {
        return mList.size();
    }

    /**
     * 设置创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据view的类型来设置ViewHolder
        if (viewType == TYPE_HEAD) {
            // All three branches inflate the same tile layout.
            View view = LayoutInflater.from(mActivity).inflate
                    (R.layout.item_mine_setup_feedback_image, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate
                    (R.layout.item_mine_setup_feedback_image, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate
                    (R.layout.item_mine_setup_feedback_image, parent, false);
            return new FootHolder(view);
        }

    }

    /**
     * 设置数据或触发监听
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //设置数据
        if (holder instanceof HeadHolder) {
            //本列表没有head
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            //监听
            if (position == mList.size() - 1) {//最后一个即为+添加
                itemHolder.deleteIV.setVisibility(View.GONE);
                itemHolder.contentIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//添加图片
                        if (mListener != null) {
                            mListener.onAdd();
                        }
                    }
                });
                itemHolder.contentIV.setImageResource(R.mipmap.mine_setup_feedback_add_img);
            }else{
                // Holders are reused, so each branch sets the delete icon's visibility again and
                // image tiles turn off click handling on their content view.
                itemHolder.contentIV.setClickable(false);
                itemHolder.deleteIV.setColorFilter(themeColor);
                itemHolder.deleteIV.setVisibility(View.VISIBLE);
                itemHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//移除图片
                        if (mListener != null) {
                            // The position is captured when the tile is bound; the listener uses
                            // it as the index to remove from the list.
                            mListener.onRemove(position);
                        }
                    }
                });
                final MineFeedBackImageBean mineFeedBackImageBean = mList.get(position);
                // The image is loaded only when the bean has a file that still exists on disk.
                if (mineFeedBackImageBean.getImageFile() != null && mineFeedBackImageBean.getImageFile().exists()) {
                    x.image().bind(itemHolder.contentIV, mineFeedBackImageBean.getImageFile().getAbsolutePath());//加载本地图片
                }
            }
        }
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount() {
        // The total is the list size, placeholder included, for example 3 images plus the add tile
        // give 4.
        return HEAD_COUNT + FOOT_COUNT + getContentSize();

    }

    //主题色
    int themeColor = 0;

    ImageOptions imageOptions = new ImageOptions.Builder().setUseMemCache(true).build();

    /**
     * While a drag helper holds the tile it gets a light gray background, which is cleared to
     * transparent afterwards.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private ImageView contentIV;//内容布局
        private ImageView deleteIV;

        public ItemViewHolder(View view) {
            super(view);
            contentIV = (ImageView) view.findViewById(R.id.item_fragment_mine_setup_feedback_content_iv);
            deleteIV = (ImageView) view.findViewById(R.id.item_fragment_mine_setup_feedback_delete_iv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View view) {
            super(view);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View view) {
            super(view);
        }
    }

    /**
     * 设置ItemViewClickListener
     */
    public void onSetClickListener(ItemViewClickListener listener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.mListener = listener;
    }

    private ItemViewClickListener mListener;

    /**
     * onAdd is called from the add tile and onRemove from a delete icon, with the position the
     * tile was bound at.
     */
    public interface ItemViewClickListener {
        /**
         * 添加图片
         */
        void onAdd();

        /**
         * 移除图片
         */
        void onRemove(int position);
    }
}
