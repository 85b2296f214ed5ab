/*
 * Shows home page cards in a RecyclerView in which each row holds up to three module entries,
 * taken from one inner list of a list of lists. For row p, onBindViewHolder reads mBodyData.get(p)
 * and fills slot i (0 to 2) from inner entry i when that entry exists and is non-null. Otherwise
 * it sets the slot to GONE, so the missing slots collapse and take no space. Taps on a shown slot
 * reach the listener from setOnItemClickListener as (row position, slot index). The outer list is
 * kept by reference, and every row inflates item_homepage_card_body_tti_v21.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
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

/**
 * 首页卡片的Adapter
 */

public class HomePageCardV21Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 头布局个数
     */
    private static final int HEAD_COUNT = 0;
    /**
     * 脚布局个数
     */
    private static final int FOOT_COUNT = 0;
    /**
     * 头布局
     */
    private static final int TYPE_HEAD = 0;
    /**
     * 内容布局
     */
    private static final int TYPE_CONTENT = 1;
    /**
     * 脚布局
     */
    private static final int TYPE_FOOTER = 2;

    private boolean mIsCompile = false;

    /**
     * 父类Activity
     */
    private BaseActivity mActivity;

    /**
     * The outer list holds the rows and each inner list holds the entries of one card row. Only
     * entries 0 to 2 of an inner list are read, so any further entries never appear. Each inner
     * list reached during binding must be non-null because its size is read directly.
     */
    private List<List<HomepageModuleBean>> mBodyData;// bean的List集合

    /**
     * Stays null until setOnItemClickListener is called, and slot taps are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener;

    private int mType;

    public HomePageCardV21Adapter(BaseActivity activity, List<List<HomepageModuleBean>> data, int type) {
        mActivity = activity;
        mBodyData = data;
        mType = type;

    }

    /**
     * Each position reports TYPE_CONTENT, so the tti_v21 card layout is inflated for every row.
     */
    @Override
    public int getItemViewType(int position) {
        // 只有内容布局
        getContentSize();
        return TYPE_CONTENT;
    }


    /**
     * 返回<code>mBodyData</code>的原list实际大小
     *
     * @return <code>mBodyData</code>的原list实际大小
     */
    public int getContentSize() {
        return mBodyData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies layout params while RecyclerView attaches
        // the view itself.
        if (viewType == TYPE_HEAD) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new HeadHolder(v);
        } else if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_card_body_tti_v21, parent, false);
            return new BodyHolder(v);
        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new FootHolder(v);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int mPosition) {
        // HEAD_COUNT is 0, so the adapter position is also the index of the row's inner list in
        // mBodyData.
        if (holder instanceof BodyHolder) {


            final BodyHolder bodyHolder = (BodyHolder) holder;


            // 卡片第1张子view
            List<HomepageModuleBean> data1 = this.mBodyData.get(mPosition);
            // Worked case: the inner list [a, null, c] fills slot 1 from a and slot 3 from c, and
            // slot 2 becomes GONE. An empty inner list hides all three slots. The size is checked
            // before get(0), so a short list never throws IndexOutOfBoundsException.
            if (data1.size() > 0 && data1.get(0) != null) {
                // The slot is made VISIBLE again on each bind because a recycled holder may have
                // hidden it for a shorter row.
                bodyHolder.root1LL.setVisibility(View.VISIBLE);
                // 设置标题
                bodyHolder.cardTitle1TV.setText(data1.get(0).getName());
                // 设置图片
                ImageUtils.loadImgEnd(bodyHolder.cardImg1IV, data1.get(0).getImg(), 0, 0);
                // 设置详情
                bodyHolder.cardDesc1TV.setText(data1.get(0).getDsc());
                // 设置点击事件
                bodyHolder.root1LL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            // Index 0 names the first slot, so the caller can find the tapped
                            // entry as mBodyData.get(position).get(index). The position is the one
                            // captured at this bind.
                            mOnItemClickListener.onClick(mPosition, 0);
                        }
                    }
                });
            } else {
                // GONE drops the slot from layout. The click listener left from an earlier bind
                // stays attached, but a GONE view receives no taps.
                bodyHolder.root1LL.setVisibility(View.GONE);
            }

            // 卡片第2张子view
            if (data1.size() > 1 && data1.get(1) != null) {
                bodyHolder.root2LL.setVisibility(View.VISIBLE);
                // 设置标题
                bodyHolder.cardTitle2TV.setText(data1.get(1).getName());
                // 设置图片
                ImageUtils.loadImgEnd(bodyHolder.cardImg2IV, data1.get(1).getImg(), 0, 0);
                // 设置详情
                bodyHolder.cardDesc2TV.setText(data1.get(1).getDsc());
                // 设置点击事件
                bodyHolder.root2LL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            // Slot index 1, so the tapped entry is the second element of this
                            // row's inner list.
                            mOnItemClickListener.onClick(mPosition, 1);
                        }
                    }
                });
            } else {
                // The second slot collapses in the same way as the first when its entry is missing
                // or null.
                bodyHolder.root2LL.setVisibility(View.GONE);
            }

            // 卡片第3张子view
            if (data1.size() > 2 && data1.get(2) != null) {
                bodyHolder.root3LL.setVisibility(View.VISIBLE);
                // 设置标题
                bodyHolder.cardTitle3TV.setText(data1.get(2).getName());
                // 设置图片
                ImageUtils.loadImg(bodyHolder.cardImg3IV, data1.get(2).getImg(), 0, 0);
                // 设置详情
                bodyHolder.cardDesc3TV.setText(data1.get(2).getDsc());
                // 设置点击事件
                bodyHolder.root3LL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            // Slot index 2, the last slot; inner entries past index 2 have no slot
                            // and cannot be tapped.
                            mOnItemClickListener.onClick(mPosition, 2);
                        }
                    }
                });
            } else {
                // The third slot is hidden with GONE, so a two-entry row shows only two slots.
                bodyHolder.root3LL.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // With both counts at 0 there is one row per inner list, so 4 inner lists give 4 rows
        // whatever their sizes.
        return HEAD_COUNT + mBodyData.size() + FOOT_COUNT;
    }

    /**
     * 提供给activity和fragment的接口暨传值
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 暴露给调用者重写的接口回调
     */
    public interface OnItemClickListener {

        /**
         * position is the row's adapter position and index is the slot within that row, from 0 to
         * 2.
         */
        void onClick(int position, int index);

        void onLongClick(int position, int index);

    }

    /**
     * 头布局Holder - 更多页面头
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 内容布局Holder - 卡片
     */
    private class BodyHolder extends RecyclerView.ViewHolder {
        /**
         * Each of the three slots has its own root, title, image and description. Binding shows or
         * hides a slot through its root alone.
         */
        private LinearLayout root1LL;// 卡片第1张子view根View

        private TextView cardTitle1TV; // 卡片第1张子view标题
        private ImageView cardImg1IV; // 卡片第1张子view图片
        private TextView cardDesc1TV; // 卡片第1张子view详情

        private LinearLayout root2LL;// 卡片第2张子view根View

        private TextView cardTitle2TV; // 卡片第2张子view标题
        private ImageView cardImg2IV; // 卡片第2张子view图片
        private TextView cardDesc2TV; // 卡片第2张子view详情

        private LinearLayout root3LL;// 卡片第3张子view根View

        private TextView cardTitle3TV; // 卡片第3张子view标题
        private ImageView cardImg3IV; // 卡片第3张子view图片
        private TextView cardDesc3TV; // 卡片第3张子view详情

        public BodyHolder(View itemView) {
            super(itemView);

            // All twelve ids are found once per holder. item_homepage_card_body_tti_v21 must
            // define each of them, otherwise the matching field stays null and binding that slot
            // fails.
            root1LL = (LinearLayout) itemView.findViewById(R.id.item_homepage_card_body1_root_ll); // 卡片第1张子view根View
            cardTitle1TV = (TextView) itemView.findViewById(R.id.item_homepage_card_body1_title_tv);// 卡片第1张子view标题
            cardImg1IV = (ImageView) itemView.findViewById(R.id.item_homepage_card_body1_img_iv); // 卡片第1张子view图片
            cardDesc1TV = (TextView) itemView.findViewById(R.id.item_homepage_card_body1_disc_tv);// 卡片第1张子view详情

            root2LL = (LinearLayout) itemView.findViewById(R.id.item_homepage_card_body2_root_ll); // 卡片第2张子view根View
            cardTitle2TV = (TextView) itemView.findViewById(R.id.item_homepage_card_body2_title_tv);// 卡片第2张子view标题
            cardImg2IV = (ImageView) itemView.findViewById(R.id.item_homepage_card_body2_img_iv); // 卡片第2张子view图片
            cardDesc2TV = (TextView) itemView.findViewById(R.id.item_homepage_card_body2_disc_tv);// 卡片第2张子view详情

            root3LL = (LinearLayout) itemView.findViewById(R.id.item_homepage_card_body3_root_ll); // 卡片第3张子view根View
            cardTitle3TV = (TextView) itemView.findViewById(R.id.item_homepage_card_body3_title_tv);// 卡片第3张子view标题
            cardImg3IV = (ImageView) itemView.findViewById(R.id.item_homepage_card_body3_img_iv); // 卡片第3张子view图片
            cardDesc3TV = (TextView) itemView.findViewById(R.id.item_homepage_card_body3_disc_tv);// 卡片第3张子view详情
        }
    }

    /**
     * 脚布局Holder
     */
    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);

        }
    }
}
