/*
 * Binds a list of message items into RecyclerView rows inflated from item_homepage_message. Each
 * row shows a title, a time, content that depends on the item type, an optional amount and a
 * variable list of name/value detail rows taken from the item's extra data. Tapping a row opens
 * the item's URL in a web view, or shows a toast when the URL is empty. The adapter keeps the
 * caller's list and activity and reads the list on every count and bind, so changes appear once
 * the RecyclerView is notified.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.garvidor.school.ui.real.view.block.ItemMessageView;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMessageExtraDetailsBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMessageItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.List;

/**
 * 功能描述：首页消息适配器
 */
public class HomePageMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Caller's list, held by reference and read directly by both counts and every bind, so it must
     * not be null.
     */
    private List<HomePageNewsMoreMessageItemBean> mList;
    private BaseActivity mActivity;

    /**
     * The activity serves as the inflation context, the web opener's context and the context for
     * new detail row views.
     */
    public HomePageMessageAdapter(BaseActivity activity, List<HomePageNewsMoreMessageItemBean> list) {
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
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_message, parent, false);
        return new HomePageMessageAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomePageMessageAdapter.ItemViewHolder itemHolder = (HomePageMessageAdapter.ItemViewHolder) holder;
        // A new click listener is set on each bind and captures this position's item, so a
        // recycled holder opens the item it shows now rather than an earlier one.
        final HomePageNewsMoreMessageItemBean itemBean = mList.get(position);
        // 跳转详情页
        itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL shows a toast instead of opening a page.
                if (!TextUtils.isEmpty(itemBean.getUrl())) {
                    OpenWebUtil.getInstance(mActivity).openWebView(itemBean.getUrl(), "", true, false, null);
                } else {
                    ToastUtils.showToast("该消息没有详情页！");
                }
            }
        });
        // 标题
        if (TextUtils.isEmpty(itemBean.getTitle())) {
            // Visibility is set in both branches because holders are reused, so a view hidden for
            // one item must be shown again for the next.
            itemHolder.titleTV.setVisibility(View.GONE);
        } else {
            itemHolder.titleTV.setText(itemBean.getTitle());
            itemHolder.titleTV.setVisibility(View.VISIBLE);
        }
        // 时间
        if (TextUtils.isEmpty(itemBean.getTime())) {
            itemHolder.timeTV.setVisibility(View.GONE);
        } else {
            itemHolder.timeTV.setText(itemBean.getTime());
            itemHolder.timeTV.setVisibility(View.VISIBLE);
        }

        // 只有类型 1 显示文本内容
        switch (itemBean.getType()) {
            // Type 1 shows the content block only when its content is non-empty; types 2 and 3
            // always hide the whole content container.
            case 1:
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

        // 金额
        if (TextUtils.isEmpty(itemBean.getExtra().getMoney())) {
            // An empty amount hides the container moneyLL, not just the text view.
            itemHolder.moneyLL.setVisibility(View.GONE);
        } else {
            itemHolder.moneyTV.setText(itemBean.getExtra().getMoney());
            itemHolder.moneyLL.setVisibility(View.VISIBLE);
        }
        // 详情
        if ((null != itemBean.getExtra().getDetails()) && (itemBean.getExtra().getDetails().size() > 0)) {
            // Child rows are rebuilt only when the row count differs from the number of details.
            // For example, a holder with 3 rows bound to an item with 3 details reuses its existing
            // rows and sets their content again.
            if (itemHolder.detailsLL.getChildCount() != itemBean.getExtra().getDetails().size()) {
                // All current rows are removed from index 0, then one ItemMessageView is added for
                // each detail in list order.
                itemHolder.detailsLL.removeViews(0, itemHolder.detailsLL.getChildCount());
                for (HomePageMessageExtraDetailsBean detailBean : itemBean.getExtra().getDetails()) {
                    ItemMessageView view = new ItemMessageView(mActivity);
                    view.setContent(detailBean.getName(), detailBean.getValue());
                    itemHolder.detailsLL.addView(view);
                }
            } else {
                // Walks the details in order and rewrites the child at the same index; the cast
                // holds for rows added by the branch above.
                int index = 0;
                for (HomePageMessageExtraDetailsBean detailBean : itemBean.getExtra().getDetails()) {
                    ((ItemMessageView) itemHolder.detailsLL.getChildAt(index++)).setContent(detailBean.getName(), detailBean.getValue());
                }
            }
            itemHolder.detailsRootLL.setVisibility(View.VISIBLE);
        } else {
            // A null or empty detail list hides the section; its old child rows stay in place and
            // can be reused by a later bind with the same count.
            itemHolder.detailsRootLL.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views by id once at creation so that binding does no lookups, and tints the
     * row while it is selected.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private LinearLayout rootLL;
        private TextView titleTV;
        private TextView timeTV;
        private LinearLayout contentLL;
        private TextView contentTV;
        private LinearLayout moneyLL;
        private TextView moneyTV;
        private LinearLayout detailsRootLL;
        private LinearLayout detailsLL;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_message_root_ll);
            titleTV = (TextView) itemView.findViewById(R.id.item_homepage_message_title_tv);
            timeTV = (TextView) itemView.findViewById(R.id.item_homepage_message_time_tv);
            moneyLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_message_money_ll);
            moneyTV = (TextView) itemView.findViewById(R.id.item_homepage_message_money_tv);
            contentLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_message_content_ll);
            contentTV = (TextView) itemView.findViewById(R.id.item_homepage_message_content_tv);
            detailsRootLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_message_details_root_ll);
            detailsLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_message_details_ll);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row while it is selected.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // The value 0 is a fully transparent color, which clears the selection tint.
            itemView.setBackgroundColor(0);
        }
    }

}
