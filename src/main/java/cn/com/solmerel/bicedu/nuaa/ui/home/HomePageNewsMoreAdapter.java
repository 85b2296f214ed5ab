/*
 * Binds news items into RecyclerView rows inflated from item_homepage_news_more, showing title,
 * content, send time and a source line with an optional text color and icon. Tapping a row opens
 * the item's URL in a web view, or shows a toast when the URL is empty. The bean getters return an
 * empty string in place of null, so each empty check here covers both a missing field and a blank
 * one. Only the first row shows the top view.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreSingleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.List;

/**
 * 功能描述：首页资讯适配器
 */
public class HomePageNewsMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the caller and read on every count and bind.
     */
    private List<HomePageNewsMoreSingleBean> mList;
    private BaseActivity mActivity;

    public HomePageNewsMoreAdapter(BaseActivity activity, List<HomePageNewsMoreSingleBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getContentSize() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_news_more, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final HomePageNewsMoreSingleBean bean = mList.get(position);
        // Visibility is set for every position because holders are recycled; a holder first bound
        // at position 0 would otherwise keep its top view when reused further down.
        if (position == 0) {
            itemHolder.topV.setVisibility(View.VISIBLE);
        } else {
            itemHolder.topV.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that it refers to the current bean.
        itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            itemHolder.titleTV.setText(bean.getTitle());
            itemHolder.titleTV.setVisibility(View.VISIBLE);
        }
        // 内容
        if (TextUtils.isEmpty(bean.getContent())) {
            itemHolder.contentTV.setVisibility(View.GONE);
        } else {
            itemHolder.contentTV.setText(bean.getContent());
            itemHolder.contentTV.setVisibility(View.VISIBLE);
        }
        // 时间
        itemHolder.timeTV.setText(bean.getSendTime());
        // 来源
        if (TextUtils.isEmpty(bean.getSource())) {
            // With no source, the icon is hidden as well, even when an image URL is present.
            itemHolder.sourceTV.setVisibility(View.GONE);
            itemHolder.sourceIV.setVisibility(View.GONE);
        } else {
            itemHolder.sourceTV.setText(bean.getSource());
            itemHolder.sourceTV.setVisibility(View.VISIBLE);
            // 颜色
            if (!TextUtils.isEmpty(bean.getColor())) {
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color
                // and throws IllegalArgumentException for other text. An empty color leaves the
                // text color as it was.
                itemHolder.sourceTV.setTextColor(Color.parseColor(bean.getColor()));
            }
            // 图片
            if (TextUtils.isEmpty(bean.getImage())) {
                // The icon is considered only when there is source text, and it is hidden when the
                // image URL is empty.
                itemHolder.sourceIV.setVisibility(View.GONE);
            } else {
                ImageUtils.loadImg(itemHolder.sourceIV, bean.getImage(), 0, 0);
                itemHolder.sourceIV.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once at creation; selection tints the row gray and clearing resets
     * it to transparent.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private LinearLayout rootLL;
        private View topV;
        private TextView titleTV;
        private TextView timeTV;
        private TextView contentTV;
        private TextView sourceTV;
        private ImageView sourceIV;
        private View bottomV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_news_more_root_ll);
            topV = itemView.findViewById(R.id.item_homepage_news_more_top_v);
            titleTV = (TextView) itemView.findViewById(R.id.item_homepage_news_more_title_tv);
            sourceTV = (TextView) itemView.findViewById(R.id.item_homepage_news_more_source_tv);
            sourceIV = (ImageView) itemView.findViewById(R.id.item_homepage_news_more_source_iv);
            timeTV = (TextView) itemView.findViewById(R.id.item_homepage_news_more_time_tv);
            contentTV = (TextView) itemView.findViewById(R.id.item_homepage_news_more_content_tv);
            bottomV = itemView.findViewById(R.id.item_homepage_news_more_bottom_v);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

}
