/*
 * Binds a list of message beans into RecyclerView rows inflated from item_homepage_message.
 * onBindViewHolder reads the bean at the given position and shows or hides each section (title,
 * time, content, money, detail rows and the go-to-page marker) depending on whether that section's
 * value is empty. Clicking a row opens the bean's URL in a web view, or shows a toast when there
 * is no URL. Detail rows are ItemMessageView children that are reused across binds when the row
 * count already matches. The holder changes the row background through ItemTouchHelperViewHolder
 * while a row is selected.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.garvidor.school.ui.real.view.block.ItemMessageView;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMessageExtraDetailsBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMessageItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.List;

/**
 * HomePageNewsMoreMessageAdapter
 * Package:cn.com.solmerel.bicedu.nuaa.ui.home
 * Description: 新闻消息
 */

public class HomePageNewsMoreMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the inflater context, the context for opening web pages and the context for newly
     * built detail rows.
     */
    private FragmentActivity mActivity;

    /**
     * 列表数据
     */
    private List<HomePageNewsMoreMessageItemBean> mList;

    /**
     * Stores the caller's list itself, so changes the caller makes to it appear once the adapter
     * is notified and rows are bound again.
     */
    public HomePageNewsMoreMessageAdapter(FragmentActivity mActivity, List<HomePageNewsMoreMessageItemBean> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
    }

    /**
     * Returns the same count as getItemCount.
     */
    public int getContentSize() {
        return this.mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes layout parameters from the RecyclerView without
        // attaching the row, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.item_homepage_message, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates an ItemViewHolder for every view type.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // 获取数据
        final HomePageNewsMoreMessageItemBean itemBean = mList.get(position);
        // The go-to-details marker is shown exactly when a URL exists, which matches the click
        // handler below that opens it.
        if (TextUtils.isEmpty(itemBean.getUrl())) {
            itemHolder.detailsGoLL.setVisibility(View.GONE);
        } else {
            itemHolder.detailsGoLL.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind so that the captured itemBean always belongs to the
        // position this recycled view now shows.
        itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(itemBean.getUrl())) {
                    OpenWebUtil.getInstance(mActivity).openWebView(itemBean.getUrl(), "", true, false, null);
                } else {
                    ToastUtils.showToast("该消息没有详情页！");
                }
            }
        });

        // Visibility is set in both branches because a recycled holder may still show the previous
        // item's state.
        if (TextUtils.isEmpty(itemBean.getTitle())) {
            // 标题
            itemHolder.titleTV.setVisibility(View.GONE);
        } else {
            itemHolder.titleTV.setText(itemBean.getTitle());
            itemHolder.titleTV.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(itemBean.getTime())) {
            // 时间
            itemHolder.timeTV.setVisibility(View.GONE);
        } else {
            itemHolder.timeTV.setText(itemBean.getTime());
            itemHolder.timeTV.setVisibility(View.VISIBLE);
        }

        // Type 1 shows the content block only when content is non-empty, while types 2 and 3
        // always hide it.
        switch (itemBean.getType()) {
            case 1:
                // 内容
                if (TextUtils.isEmpty(itemBean.getContent())) {
                    itemHolder.contentLL.setVisibility(View.GONE);
                } else {
                    itemHolder.contentTV.setText(itemBean.getContent());
                    itemHolder.contentLL.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                itemHolder.contentLL.setVisibility(View.GONE);
                break;
            case 3:
                itemHolder.contentLL.setVisibility(View.GONE);
                break;
        }

        // getExtra() must be non-null for every item, because its money and details are read here
        // without a check.
        if (TextUtils.isEmpty(itemBean.getExtra().getMoney())) {
            // 金额
            itemHolder.moneyLL.setVisibility(View.GONE);
        } else {
            itemHolder.moneyTV.setText(itemBean.getExtra().getMoney());
            itemHolder.moneyLL.setVisibility(View.VISIBLE);
        }

        if (itemBean.getExtra().getDetails() != null && itemBean.getExtra().getDetails().size() > 0) {
            // Rows are rebuilt only when the counts differ. For example, 3 existing rows and 4
            // details means all 3 are removed and 4 are added; otherwise the existing rows are
            // given this item's names and values.
            if (itemHolder.detailsLL.getChildCount() != itemBean.getExtra().getDetails().size()) {
                // 添加不同数据
                itemHolder.detailsLL.removeViews(0, itemHolder.detailsLL.getChildCount());

                for (HomePageMessageExtraDetailsBean bean : itemBean.getExtra().getDetails()) {
                    ItemMessageView view = new ItemMessageView(this.mActivity);
                    view.setContent(bean.getName(), bean.getValue());
                    itemHolder.detailsLL.addView(view);
                }
            } else {
                // The counts are equal in this branch, so index reaches at most size minus one and
                // each getChildAt returns a row; the cast expects the children built by the branch
                // above.
                int index = 0;
                for (HomePageMessageExtraDetailsBean detailBean : itemBean.getExtra().getDetails()) {
                    ((ItemMessageView) itemHolder.detailsLL.getChildAt(index++)).setContent(detailBean.getName(), detailBean.getValue());
                }
            }
            itemHolder.detailsRootLL.setVisibility(View.VISIBLE);
        } else {
            // A null or empty detail list hides the whole block but keeps its old rows, which a
            // later item with the same count can reuse.
            itemHolder.detailsRootLL.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    /**
     * Looks up each row view once per inflated layout, so binding does not repeat findViewById
     * calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        // 总布局
        private LinearLayout rootLL;

        // 消息【标题】:头部
        private TextView titleTV;

        // 消息【时间】
        private TextView timeTV;

        // 消息【Money】币种标题(左)+金额(右)
        private LinearLayout moneyLL;
        private TextView moneyTV;

        // 消息【内容】
        private LinearLayout contentLL;
        private TextView contentTV;

        // 详情布局
        private LinearLayout detailsRootLL;

        // 详情列表布局
        private LinearLayout detailsLL;

        // 访问网页布局
        private LinearLayout detailsGoLL;

        public ItemViewHolder(View view) {
            super(view);

            this.rootLL = (LinearLayout) view.findViewById(R.id.item_homepage_message_root_ll);
            this.titleTV = (TextView) view.findViewById(R.id.item_homepage_message_title_tv);
            this.timeTV = (TextView) view.findViewById(R.id.item_homepage_message_time_tv);

            this.moneyLL = (LinearLayout) view.findViewById(R.id.item_homepage_message_money_ll);
            this.moneyTV = (TextView) view.findViewById(R.id.item_homepage_message_money_tv);

            this.contentLL = (LinearLayout) view.findViewById(R.id.item_homepage_message_content_ll);
            this.contentTV = (TextView) view.findViewById(R.id.item_homepage_message_content_tv);

            this.detailsRootLL = (LinearLayout) view.findViewById(R.id.item_homepage_message_details_root_ll);
            this.detailsLL = (LinearLayout) view.findViewById(R.id.item_homepage_message_details_ll);
            this.detailsGoLL = (LinearLayout) view.findViewById(R.id.item_homepage_message_details_go_ll);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the row while it is selected, and onItemClear removes the mark.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, so this clears the highlight and does not restore any
            // background defined in the layout.
            itemView.setBackgroundColor(0);
        }
    }

}
