/*
 * Binds news beans to rows of a RecyclerView, one inflated item layout per bean, and opens an
 * item's URL in a web view when its row is tapped. The adapter holds the caller's list by
 * reference, so the row count and bindings follow whatever the caller puts in that list, and the
 * caller must notify the adapter after changing it. Each bind hides the title, content and source
 * views when the matching field is empty, and shows and fills them otherwise. The view holder also
 * answers the drag-helper callbacks by tinting its background while a row is picked up.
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

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreNewsItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.List;

/**
 * 更多新闻
 */
public class HomePageNewsMoreNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, not copied; getContentSize and getItemCount both read its current
     * size.
     */
    private List<HomePageNewsMoreNewsItemBean> mList;
    /**
     * Used as the context for inflating rows and for opening the web view.
     */
    private FragmentActivity mActivity;

    public HomePageNewsMoreNewsAdapter(FragmentActivity activity, List<HomePageNewsMoreNewsItemBean> list) {
        mActivity = activity;
        mList = list;
    }

    /**
     * Gives the same value as getItemCount, since this adapter adds no header or footer rows.
     */
    public int getContentSize() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the item layout's params are kept.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_news_more_news, parent, false);
        return new ItemViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // pos indexes mList directly, with no offset for extra rows.
        final HomePageNewsMoreNewsItemBean bean = mList.get(pos);


        // The listener is set on every bind, replacing the one left from the row's previous item,
        // and the click reads the bean captured here.
        itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and empty, so either case shows the toast
                // instead of opening a page.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    OpenWebUtil.getInstance(mActivity).openWebView(bean.getUrl(), "", true, false, null);

                } else {
                    ToastUtils.showToast("该消息没有详情页！");
                }
            }
        });

        if (TextUtils.isEmpty(bean.getTitle())) {
            itemHolder.titleTV.setVisibility(View.GONE);

        } else {
            itemHolder.titleTV.setVisibility(View.VISIBLE);
            itemHolder.titleTV.setText(bean.getTitle());
        }

        if (TextUtils.isEmpty(bean.getContent())) {
            itemHolder.contentTV.setVisibility(View.GONE);

        } else {
            itemHolder.contentTV.setVisibility(View.VISIBLE);
            itemHolder.contentTV.setText(bean.getContent());
        }

        // The time view is always set and never hidden; TextView shows null text as empty.
        itemHolder.timeTV.setText(bean.getSendTime());

        if (TextUtils.isEmpty(bean.getSource())) {
            itemHolder.sourceTV.setVisibility(View.GONE);
            itemHolder.sourceIV.setVisibility(View.GONE);
        } else {
            itemHolder.sourceTV.setVisibility(View.VISIBLE);
            itemHolder.sourceTV.setText(bean.getSource());

            // Color.parseColor takes strings such as #RRGGBB or #AARRGGBB; when the color is empty
            // the text color is left unchanged.
            if (!TextUtils.isEmpty(bean.getColor())) {
                itemHolder.sourceTV.setTextColor(Color.parseColor(bean.getColor()));
            }

            // The source icon is only loaded when the item has source text. With no source, both
            // the text view and the icon are hidden.
            if (TextUtils.isEmpty(bean.getImage())) {
                itemHolder.sourceIV.setVisibility(View.GONE);
            } else {
                itemHolder.sourceIV.setVisibility(View.VISIBLE);
                ImageUtils.loadImg(itemHolder.sourceIV, bean.getImage(), 0, 0);
            }
        }



    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, one row per bean.
        return mList.size();
    }

    // ViewHolder provides a reference to the views for each item
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private LinearLayout rootLL;
        private TextView titleTV;
        private TextView sourceTV;
        private ImageView sourceIV;
        private TextView timeTV;
        private TextView contentTV;

        public ItemViewHolder(View v) {
            super(v);

            rootLL = v.findViewById(R.id.item_homepage_news_more_root_ll);
            titleTV = v.findViewById(R.id.item_homepage_news_more_news_title_tv);
            sourceTV = v.findViewById(R.id.item_homepage_news_more_news_source_tv);
            sourceIV = v.findViewById(R.id.item_homepage_news_more_news_source_iv);
            timeTV = v.findViewById(R.id.item_homepage_news_more_news_time_tv);
            contentTV = v.findViewById(R.id.item_homepage_news_more_news_content_tv);

        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // 0 is a fully transparent color, so this removes the gray from onItemSelected rather
            // than restoring any layout background.
            itemView.setBackgroundColor(0);
        }
    }

}
