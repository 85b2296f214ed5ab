/*
 * Lays out module categories as a vertical list with one header row, one row per category and one
 * footer row. Each category row holds its own four-column HomePageMoreModuleAdapter grid. Adapter
 * positions are offset by the single header, so content position p maps to card p - 1. Edit state
 * is pushed down to every child adapter through isCompile. Item taps open the module's web page
 * only outside edit mode, and sort-icon taps are passed on with the card index added.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

/**
 * 分类更多应用页面的RecyclerView的Adapter
 */

public class HomePageMoreModuleClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {


    /**
     * A category row: a title plus a nested RecyclerView. onBindViewHolder replaces its child
     * adapter and touch helper each time the row is bound.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView titleTV;
        public final RecyclerView moduleRV;

        public ItemTouchHelper mItemTouchHelper = null;
        public HomePageMoreModuleAdapter moduleAdapter = null;

        public ItemViewHolder(View v) {
            super(v);
            titleTV = (TextView) v.findViewById(R.id.item_homepage_more_module_classify_tv);
            moduleRV = (RecyclerView) v.findViewById(R.id.item_homepage_more_module_classify_rv);
            mItemTouchHelper = null;
            moduleAdapter = null;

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

    /**
     * Header and footer rows carry no data; their layouts are inflated as they are and never
     * bound.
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






    /**
     * Number of categories, not counting the header and footer rows.
     */
    public int getContentSize() {
        return mModuleList.size() ;
    }
    /**
     * 判断该position是否为head
     */
    public boolean isHead(int position) {
        return position == 0;
    }

    /**
     * 判断该position是否为foot
     */
    public boolean isFoot(int position) {
        // The footer follows the last category: with 3 categories it sits at 3 + 1 = 4.
        return position == getContentSize() + HEAD_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        int dataItemCount = getContentSize();

        // Comparing with TYPE_HEAD works because it equals 0, the header's fixed position. With 3
        // categories, 0 is the header, 1 to 3 are content and 4 is the footer.
        if (position == TYPE_HEAD) {
            return TYPE_HEAD;
        } else if (position == dataItemCount + HEAD_COUNT) {
            return TYPE_FOOTER;
        }

        return TYPE_CONTENT;

    }



    /**
     * The category list is kept by reference, so later changes to it show on the next bind.
     */
    public HomePageMoreModuleClassifyAdapter(BaseActivity activity, ArrayList<HomepageCardBean> modules) {
        this.mActivity = activity;
        this.mModuleList = modules;
        loadAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.view_shake);

        allView = new ArrayList<>();
    }

    /**
     * 设置是否为编辑状态
     */
    public void isCompile(boolean isCompile) {
        // Passes the state to every category row created so far and redraws that row's grid.
        this.mIsCompile = isCompile;

        for (ItemViewHolder viewHolder : allView) {
            viewHolder.moduleAdapter.isCompile(mIsCompile);
            viewHolder.moduleAdapter.notifyDataSetChanged();
        }


    }

    /**
     * 刷新子view
     */
    public void notifyChildrenDataSetChanged() {
        // Redraws the module grid in every category row created so far, for example after the
        // shared module beans change.
        for (ItemViewHolder viewHolder : allView) {

            viewHolder.moduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断当前需要返回的holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_homepage_module_more_classify_head, parent, false);

            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_homepage_module_more_classify, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);

            // Only category rows are tracked in allView; header and footer holders are not.
            allView.add(itemViewHolder);

            return itemViewHolder;
        }
        else  {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_homepage_module_more_classify_foot, parent, false);

            return new FootHolder(view);
        }



    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int mPosition) {
        // Header and footer holders fall through unchanged.
        if (holder instanceof ItemViewHolder)
        {
            final ItemViewHolder itemHolder = (ItemViewHolder)holder;

            // Subtracting 1 skips the header row, so adapter position 1 binds card 0.
            itemHolder.titleTV.setText(mModuleList.get(mPosition - 1).getTypeName());
            // A fresh child adapter is built on every bind over the card's own module list, so
            // edits in the child land in that list.
            itemHolder.moduleAdapter = new HomePageMoreModuleAdapter(mActivity, mModuleList.get(mPosition - 1).getModules());

            itemHolder.moduleRV.setHasFixedSize(true);
            itemHolder.moduleAdapter.setHasStableIds(false);
            itemHolder.moduleRV.setAdapter(itemHolder.moduleAdapter);
            itemHolder.moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(itemHolder.moduleAdapter);
            // The previous helper is detached first so that a recycled row does not keep two
            // helpers driving the same grid.
            if (itemHolder.mItemTouchHelper != null) {
                itemHolder.mItemTouchHelper.attachToRecyclerView(null);
            }
            itemHolder.mItemTouchHelper = new ItemTouchHelper(callback);
            itemHolder.mItemTouchHelper.attachToRecyclerView(itemHolder.moduleRV);

            itemHolder.moduleAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {

                    // In edit mode taps do nothing, which leaves the sort icon as the only action.
                    if (!mIsCompile) {
                        // mPosition is captured at this bind, so the card index is the one the row
                        // had when it was last bound.
                        OpenWebUtil.getInstance(mActivity).openWebView(mModuleList.get(mPosition - 1).getModules().get(position).getRedirect(),
                                mModuleList.get(mPosition - 1).getModules().get(position).getName(),
                                mModuleList.get(mPosition - 1).getModules().get(position).isOpen,
                                mModuleList.get(mPosition - 1).getModules().get(position).hasMenus,
                                mModuleList.get(mPosition - 1).getModules().get(position).getMenus());
                    }

                }

                @Override
                public void onLongClick(int position) {

                }
            });

            itemHolder.moduleAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
                @Override
                public void onClick(int modulePosition, HomepageModuleBean bean) {
                    // Passes the child's sort tap on with the card index, computed as the bound
                    // position minus the header.
                    mOnItemSortClickListener.onSortClick(mPosition - 1, modulePosition, bean);

                }
            });



        }


    }






    /**
     * Category rows themselves are neither swiped nor dragged; reordering happens only inside each
     * card's child adapter.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public int getItemCount() {
        // One header, one row per card and one footer, so 3 cards give 5 items.
        return mModuleList.size() + 1 + FOOT_COUNT;
    }
    @Override
    public long getItemId(int position) {
        // Item ids are simply the adapter positions.
        return position;
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemSortClickListener {
        void onSortClick(int cardPosition, int modulePosition, HomepageModuleBean bean);
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        this.mOnItemSortClickListener = onItemSortClickListener;
    }

    private OnItemSortClickListener mOnItemSortClickListener = null;

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    private static final int HEAD_COUNT = 1;

    private static final int FOOT_COUNT = 1;



    private boolean mIsCompile = false;
    private BaseActivity mActivity = null;
    private ArrayList<HomepageCardBean> mModuleList = null;
    private Animation loadAnimation = null;

    private ArrayList<ItemViewHolder> allView = null;


}
