/*
 * Shows a list of HomepageModuleBean entries as cards in a RecyclerView, each with an icon, a name
 * and an optional description, and reports a tap on a card to an optional listener by adapter
 * position. The item count and view type both come from HEAD_COUNT and FOOT_COUNT. With both at
 * zero, every position is a content row, so onCreateViewHolder inflates only the body layout and
 * onBindViewHolder reads mBodyData directly by position. The list passed to the constructor is
 * held by reference, so a caller that changes it must notify the adapter itself.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.card;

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
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

public class HomePageCardType4Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Extra rows before and after the content. Both are zero, so getItemCount equals
     * mBodyData.size() and no head or foot row is ever created.
     */
    private static final int HEAD_COUNT = 0;
    private static final int FOOT_COUNT = 0;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    private boolean mIsCompile = false;
    private int mType;
    /**
     * Shared with the caller by reference and must be non-null, because getItemCount and
     * getContentSize dereference it.
     */
    private List<HomepageModuleBean> mBodyData;
    private BaseActivity mActivity;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * The click lambda reads the field at tap time, so setting or replacing the listener after
     * binding also affects rows already on screen.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public HomePageCardType4Adapter(BaseActivity mActivity, List<HomepageModuleBean> bodyData) {
        this.mActivity = mActivity;
        this.mBodyData = bodyData;
    }

    @Override
    public int getItemViewType(int position) {
        // With both counts zero, neither check matches and every position gets TYPE_CONTENT.
        if (isHeadView(position)) {
            return TYPE_HEAD;
        } else if (isFootView(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    private boolean isHeadView(int position) {
        // Short-circuits to false when no head is configured, so position 0 counts as a head only
        // when HEAD_COUNT is nonzero.
        return HEAD_COUNT == 0 ? false : position == 0;
    }

    private boolean isFootView(int position) {
        // Compares against the last index; with 5 beans and one footer the count would be 6, so
        // position 5 would be the footer.
        return FOOT_COUNT == 0 ? false : position == getItemCount() - 1;
    }

    /**
     * Counts beans only, excluding head and foot rows, unlike getItemCount.
     */
    public int getContentSize() {
        return mBodyData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than head or content falls through to the footer branch.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_card_body_type_4, parent, false);
            return new BodyHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeadHolder) {

        } else if (holder instanceof BodyHolder) {
            final BodyHolder bodyHolder = (BodyHolder) holder;

            // Maps the adapter position to an index in mBodyData; with HEAD_COUNT zero, position 3
            // reads bean 3.
            final int newPosition = position + HEAD_COUNT;

            HomepageModuleBean bean = mBodyData.get(newPosition);

            ImageUtils.loadImg(bodyHolder.cardImgIV, bean.getIcon(), 0, 0);
            bodyHolder.cardTitleTV.setText(bean.getName());
            // A null or empty description hides the view with GONE so it takes no space. The else
            // branch sets VISIBLE again because a reused holder may still be GONE from an earlier
            // row.
            if (TextUtils.isEmpty(bean.getDsc())) {
                bodyHolder.cardDescTV.setVisibility(View.GONE);
            } else {
                bodyHolder.cardDescTV.setVisibility(View.VISIBLE);
                bodyHolder.cardDescTV.setText(bean.getDsc());
            }

            // The listener gets the position the row was bound at, not the bean, so the caller
            // looks the bean up itself.
            bodyHolder.rootLL.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            });

        } else if (holder instanceof FootHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // With both counts zero this equals the number of beans, and an empty list yields no rows.
        return FOOT_COUNT + mBodyData.size() + HEAD_COUNT;
    }

    /**
     * Looks up the four child views once per holder, so binding does not search the view tree
     * again.
     */
    private class BodyHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLL;
        private TextView cardTitleTV;
        private ImageView cardImgIV;
        private TextView cardDescTV;

        public BodyHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_card_type_4_body_root_ll);
            cardTitleTV = (TextView) itemView.findViewById(R.id.item_homepage_card_type_4_body_title_tv);
            cardImgIV = (ImageView) itemView.findViewById(R.id.item_homepage_card_type_4_body_iv);
            cardDescTV = (TextView) itemView.findViewById(R.id.item_homepage_card_type_4_body_des_tv);
        }
    }

    /**
     * Head and foot holders bind nothing; onBindViewHolder leaves them exactly as inflated.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }
}
