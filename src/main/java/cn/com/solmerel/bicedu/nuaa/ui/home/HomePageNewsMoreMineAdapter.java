/*
 * Binds a list of process items into rows inflated from item_homepage_news_more_mine. Each row
 * shows a title, a description, a time, an optional source label with colour and icon, and a rate
 * text. The constructor reads a theme colour once from SPUtils system info, falls back to a fixed
 * default when that value is empty, and every bind applies this colour to the rate text.
 * setProgress decides whether the rate is visible, and rows apply it when they are bound. Clicking
 * a row opens its URL in a web view, or shows a toast when there is no URL.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMineItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.List;

/**
 * HomePageNewsMoreMineAdapter
 * Package:cn.com.solmerel.bicedu.nuaa.ui.home
 * Description: 我的流程
 */

public class HomePageNewsMoreMineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the inflater context and for opening web pages.
     */
    private FragmentActivity mActivity;

    /**
     * 主题
     */
    private int themeColor;

    /**
     * 列表数据
     */
    private List<HomePageNewsMoreMineItemBean> mList;

    /**
     * 显示进度
     */
    private boolean mProgress;

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public HomePageNewsMoreMineAdapter(FragmentActivity mActivity, List<HomePageNewsMoreMineItemBean> mList) {
        this.mActivity = mActivity;
        this.mList = mList;

        // 主题色
        String sysThemeColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        // Color.parseColor throws IllegalArgumentException if the stored value is not a colour
        // string it recognises. An empty value uses the default instead.
        themeColor = Color.parseColor(TextUtils.isEmpty(sysThemeColor) ? "#31A0F5" : sysThemeColor);
    }

    /**
     * Returns the same count as getItemCount.
     */
    public int getContentSize() {
        return this.mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.item_homepage_news_more_mine, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates an ItemViewHolder for every view type.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // 获取数据
        final HomePageNewsMoreMineItemBean bean = mList.get(position);

        // 根布局
        itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is checked when the click happens, on the bean captured at bind time for
                // this position.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    OpenWebUtil.getInstance(mActivity).openWebView(bean.getUrl(), "", true, false, null);
                } else {
                    ToastUtils.showToast("该消息没有详情页！");
                }
            }
        });

        // 标题
        if (TextUtils.isEmpty(bean.getTitle())) {
            itemHolder.titleTV.setVisibility(View.GONE);
        } else {
            itemHolder.titleTV.setVisibility(View.VISIBLE);
            itemHolder.titleTV.setText(bean.getTitle());
        }

        // 清单项
        if (TextUtils.isEmpty(bean.getDesc())) {
            itemHolder.contentTV.setVisibility(View.GONE);
        } else {
            itemHolder.contentTV.setVisibility(View.VISIBLE);
            itemHolder.contentTV.setText(bean.getDesc());
        }

        // 时间
        itemHolder.timeTV.setText(bean.getTime());

        // 来源
        if (TextUtils.isEmpty(bean.getSource())) {
            // When there is no source, the icon is hidden as well, even if the bean has an image.
            itemHolder.sourceTV.setVisibility(View.GONE);
            itemHolder.sourceIV.setVisibility(View.GONE);
        } else {
            itemHolder.sourceTV.setVisibility(View.VISIBLE);
            itemHolder.sourceTV.setText(bean.getSource());
            // 颜色
            if (!TextUtils.isEmpty(bean.getColor())) {
                // The bean's colour string goes through Color.parseColor, which throws on a value
                // it cannot parse.
                itemHolder.sourceTV.setTextColor(Color.parseColor(bean.getColor()));
            }
            // 图标
            if (TextUtils.isEmpty(bean.getImage())) {
                itemHolder.sourceIV.setVisibility(View.GONE);
            } else {
                itemHolder.sourceIV.setVisibility(View.VISIBLE);
                ImageUtils.loadImg(itemHolder.sourceIV, bean.getImage(), 0, 0);
            }
        }

        // 百分比
        itemHolder.progressTV.setTextColor(themeColor);
        itemHolder.progressTV.setText(bean.getRate());
        // INVISIBLE keeps the rate view's space in the layout, so the row layout stays the same
        // whether or not the rate is shown, whereas GONE would collapse it.
        if (mProgress) {
            itemHolder.progressTV.setVisibility(View.VISIBLE);
        } else {
            itemHolder.progressTV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    /**
     * Looks up each row view once per inflated layout for use by onBindViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        // 根布局
        private LinearLayout rootLL;

        // 标题
        private TextView titleTV;

        // 来源
        private TextView sourceTV;
        private ImageView sourceIV;

        // 时间
        private TextView timeTV;

        // 清单项
        private TextView contentTV;

        // 进度
        private TextView progressTV;

        public ItemViewHolder(View view) {
            super(view);

            this.rootLL = (LinearLayout) view.findViewById(R.id.item_homepage_news_more_mine_root_ll);
            this.titleTV = (TextView) view.findViewById(R.id.item_homepage_news_more_mine_title_tv);
            this.sourceTV = (TextView) view.findViewById(R.id.item_homepage_news_more_mine_source_tv);
            this.sourceIV = (ImageView) view.findViewById(R.id.item_homepage_news_more_mine_source_iv);
            this.timeTV = (TextView) view.findViewById(R.id.item_homepage_news_more_mine_time_tv);
            this.contentTV = (TextView) view.findViewById(R.id.item_homepage_news_more_mine_content_tv);
            this.progressTV = (TextView) view.findViewById(R.id.item_homepage_news_more_mine_progress_tv);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the row while it is selected, and onItemClear removes the mark.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent and replaces any background defined in the layout.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Only stores the flag; rows that are already bound show the change after the adapter is
     * notified and the rows are bound again.
     */
    public void setProgress(boolean mProgress) {
        this.mProgress = mProgress;
    }

}
