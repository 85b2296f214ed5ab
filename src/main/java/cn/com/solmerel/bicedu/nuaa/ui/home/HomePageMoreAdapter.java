/*
 * Builds the rows of the home-page editing screen. Position 0 is a header holding a four-column
 * grid of the head modules. Position 1 is a tab row that the activity fills in. Each card in the
 * body data gets a row with its own four-column, draggable module grid, and a last foot row can be
 * stretched to fill leftover screen height. Holders are cached when they are created, so
 * isCompile, the refresh methods and setFootHeight can reach the child adapters and views later
 * without a rebind. isCompile needs the header row to exist first.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.graphics.Point;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * "修改首页Adapter"
 */

public class HomePageMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //Common
    private HomePageMoreActivity mActivity;
    private OnItemClickListener mOnItemClickListener;
    private OnHeadCheckedChangeListener mOnHeadCheckedChangeListener;
    /**
     * Receives sort clicks from every card's module adapter, with the card index added; while it
     * is null those clicks are dropped.
     */
    private OnItemSortClickListener mOnItemSortClickListener;

    //Foot
    private FootHolder mFootHolder;
    /**
     * Screen height minus the value passed to setFootHeight; stays 0 until that method is called.
     */
    private int mFootHeight = 0;

    //状态
    private boolean mIsCompile = false;

    //LayoutInflater
    private final LayoutInflater mLayoutInflater;

    /**
     * Cached when the header row is created so isCompile and flushHeadData can reach its title
     * layout and grid adapter; null before that, and isCompile uses it unchecked, so it must only
     * be called after the first layout.
     */
    private HeadHolder headHolder;

    //Item数量
    private final int headerCount;
    /**
     * One trailing foot row is always counted in getItemCount.
     */
    private int footCount = 1;





    /**
     * View types returned by getItemViewType and dispatched on in onCreateViewHolder.
     */
    private final static int ITEM_TYPE_HEADER = 0;
    private final static int ITEM_TYPE_TAB_LAYOUT = 1;
    private final static int ITEM_TYPE_CONTENT = 2;
    private final static int ITEM_TYPE_FOOT = 3;


    //Data
    private List<HomepageCardBean> mBodyData;
    private List<HomepageModuleBean> mHeadData;

    /**
     * Every BodyHolder ever created is appended and none is removed, so mode switches and
     * refreshes reach all card grids, including recycled ones not on screen.
     */
    private List<BodyHolder> bodyHolderList;
    int themeColor;
    public HomePageMoreAdapter(HomePageMoreActivity mActivity, int headerCount, List<HomepageCardBean> bodyData, List<HomepageModuleBean> mHeadData) {
        this.mActivity = mActivity;
        this.mBodyData = bodyData;
        this.headerCount = headerCount;
        this.mHeadData = mHeadData;
        mLayoutInflater = LayoutInflater.from(mActivity);

        if (bodyHolderList == null) {
            bodyHolderList = new ArrayList<>();
        }

        // The colour is read from stored system info; an empty value falls back to the fixed
        // default, and Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        String themeColorStr= (String) SPUtils.getSysInfo(BaseApplication.mApp,"sysThemeColor","");
        themeColor = Color.parseColor(TextUtils.isEmpty(themeColorStr)?"#31A0F5":themeColorStr);

    }

    /**
     * 根据位置获取布局类型
     *
     * @param position 位置
     * @return 布局类型
     */
    @Override
    public int getItemViewType(int position) {
        // 根据位置区分,index=0为Head,index=1为TabLayout,最后一个则为FootView，其余为ContentView
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == 1) {
            return ITEM_TYPE_TAB_LAYOUT;
        } else if (position == getItemCount() - 1) {
            // With headerCount 2 and three cards, getItemCount is 6, so position 5 is the foot and
            // positions 2 to 4 are content rows.
            return ITEM_TYPE_FOOT;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            final View view = mLayoutInflater.inflate(R.layout.item_homepage_more_head, parent, false);
            // Kept so isCompile and flushHeadData can reach the header after creation.
            headHolder = new HeadHolder(view);
            return headHolder;
        } else if (viewType == ITEM_TYPE_TAB_LAYOUT) {
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_head_tab, parent, false);
            return new TabLayoutViewHolder(view);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_body, parent, false);
            BodyHolder bodyHolder = new BodyHolder(view);
            // Recorded before it is bound, so this holder's bodyAdapter is still null until
            // onBindViewHolder runs for it.
            bodyHolderList.add(bodyHolder);
            return bodyHolder;
        } else if (viewType == ITEM_TYPE_FOOT) {
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_foot, parent, false);
            // Cached so setFootHeight can resize the foot row.
            mFootHolder = new FootHolder(view);
            return mFootHolder;
        }
        // Only reached for a view type outside the four that getItemViewType returns.
        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int mPosition) {
        if (holder instanceof HeadHolder) {
            final HeadHolder head = (HeadHolder) holder;
            // A new sort adapter over mHeadData is built each time the header is bound.
            head.headAdapter = new HomePageMoreSortAdapter(mActivity, mHeadData);
            head.headShowRV.setHasFixedSize(true);
            head.headAdapter.setHasStableIds(false);
            head.headShowRV.setAdapter(head.headAdapter);
            head.headShowRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
            head.headAdapter.setOnItemClickListener(new HomePageMoreSortAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // mIsCompile is read at click time, so a later isCompile call changes click
                    // behaviour without a rebind; while editing, clicks do nothing here.
                    if(!mIsCompile){
                        OpenWebUtil.getInstance(mActivity).openWebView(mHeadData.get(position).getRedirect(), mHeadData.get(position).getName(),mHeadData.get(position).isOpen,mHeadData.get(position).hasMenus,mHeadData.get(position).getMenus());
                    }
                }

                @Override
                public void onLongClick(int position) {

                }
            });



        } else if (holder instanceof TabLayoutViewHolder) {
            TabLayoutViewHolder tab = (TabLayoutViewHolder) holder;
            // The activity sets up the tab views itself through the holder's public fields.
            mActivity.initRvTabLayout(tab);
        } else if (holder instanceof BodyHolder) {
            BodyHolder body = (BodyHolder) holder;
            // For example, position 2 with headerCount 2 binds card 0 of mBodyData.
            body.bodyTitleTV.setText(mBodyData.get(mPosition - headerCount).getTypeName());
            body.bodyAdapter = new HomePageMoreModuleAdapter(mActivity, mBodyData.get(mPosition - headerCount).getModules());
            body.bodyShowRV.setHasFixedSize(true);
            body.bodyAdapter.setHasStableIds(false);
            body.bodyShowRV.setAdapter(body.bodyAdapter);
            body.bodyShowRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

            // A recycled holder still has the helper from its previous bind attached; detaching it
            // first keeps only one drag helper on the grid.
            if (body.bodyItemTouchHelper != null) {
                body.bodyItemTouchHelper.attachToRecyclerView(null);
            }
            // Drag handling works on this card's module adapter only.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(body.bodyAdapter);
            body.bodyItemTouchHelper = new ItemTouchHelper(callback);
            body.bodyItemTouchHelper.attachToRecyclerView(body.bodyShowRV);

            //Item点击监听
            // 1.如果 如果非编辑模式 中进行点击到模块，则进入模块
            body.bodyAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    if(!mIsCompile){
                        // mPosition is fixed when the row is bound, so the click reads the card
                        // bound here, not the holder's current adapter position.
                        OpenWebUtil.getInstance(mActivity).openWebView(mBodyData.get(mPosition - headerCount).getModules().get(position).getRedirect(), mBodyData.get(mPosition - headerCount).getModules().get(position).getName(),mBodyData.get(mPosition - headerCount).getModules().get(position).isOpen,mBodyData.get(mPosition - headerCount).getModules().get(position).hasMenus,mBodyData.get(mPosition - headerCount).getModules().get(position).getMenus());
                    }
                }

                @Override
                public void onLongClick(int position) {

                }
            });

            body.bodyAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
                @Override
                public void onClick(int position, HomepageModuleBean module) {
                    if (mOnItemSortClickListener != null) {
                        // Forwards the card index, the module's position within that card and the
                        // module itself.
                        mOnItemSortClickListener.onSortClick(mPosition - headerCount, position, module);
                    }
                }
            });
        } else if (holder instanceof FootHolder) {
            FootHolder foot = (FootHolder) holder;
            // The holder is normally already cached by onCreateViewHolder; this only fills the
            // field if it is still null.
            if (mFootHolder == null) {
                mFootHolder = foot;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Header rows, plus one row per card, plus the foot.
        return headerCount + getContentItemCount() + footCount;
    }

    private int getContentItemCount() {
        // Throws NullPointerException if the body list given to the constructor was null.
        return mBodyData.size();
    }

    /**
     * 是否编辑状态
     *
     * @param isCompile 是否编辑状态
     */
    public void isCompile(boolean isCompile) {
        // Hides the header's title layout while editing and shows it otherwise, then pushes the
        // mode to every recorded card adapter and redraws them and the header grid; each recorded
        // body holder must already be bound, since its bodyAdapter is used without a null check.
        mIsCompile = isCompile;
        if (mIsCompile) {
            headHolder.headRootLL.setVisibility(View.GONE);
        } else {
            headHolder.headRootLL.setVisibility(View.VISIBLE);
        }
        for (BodyHolder holder : bodyHolderList) {
            holder.bodyAdapter.isCompile(mIsCompile);
            holder.bodyAdapter.notifyDataSetChanged();
        }
        headHolder.headAdapter.notifyDataSetChanged();
    }


    private void setVisibility(View rootView, boolean visibility) {
        // The cast requires the view to sit directly in a RecyclerView; visible means parent
        // height with content width, hidden collapses the row to 0 by 0.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        if (visibility) {
            params.height = RecyclerView.LayoutParams.MATCH_PARENT;
            params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = 0;
            params.width = 0;
        }
        rootView.setLayoutParams(params);
    }

    public void flushHeadData() {
        // The null checks let this run before the header row exists, in which case it does
        // nothing.
        if (headHolder != null) {
            if (headHolder.headAdapter != null) {
                headHolder.headAdapter.notifyDataSetChanged();
            }
        }

    }

    public void notifyChildrenDataSetChanged() {
        if (bodyHolderList != null) {
            // Redraws every card grid, skipping holders not yet bound, then the header grid
            // through flushHeadData.
            for (BodyHolder holder : bodyHolderList) {
                if (holder != null) {
                    if (holder.bodyAdapter != null) {
                        holder.bodyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        flushHeadData();
    }

    public void setFootHeight(int headHeight) {
        // Default display size in pixels; for example, a screen 1920 pixels tall and an argument
        // of 600 give a foot height of 1320.
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        mFootHeight = point.y - headHeight;
        //设置可用高度
        if (mFootHolder != null) {
            // If the foot row has not been created yet, only mFootHeight is stored, and nothing
            // here applies it to a foot created later.
            View rootLL = mFootHolder.footLL;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootLL.getLayoutParams();
            params.height = mFootHeight;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            rootLL.setLayoutParams(params);
        }
    }

    public int getFootHeight() {
        // Triggers a rebind of every row, which rebuilds the header and card adapters, before
        // returning the stored height.
        notifyDataSetChanged();
        return mFootHeight;
    }

    /**
     * Header row: a theme-tinted title icon and text, the title layout that isCompile hides, and
     * the grid whose adapter is set in onBindViewHolder.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        private ImageView headRootIV;
        private TextView headRootTV;
        private LinearLayout headRootLL;
        private RecyclerView headShowRV;
        private HomePageMoreSortAdapter headAdapter;

        public HeadHolder(View view) {
            super(view);
            headRootIV = (ImageView) view.findViewById(R.id.item_homepage_more_head_show_title_root_iv);
            headRootTV = (TextView) view.findViewById(R.id.item_homepage_more_head_show_title_root_tv);
            headRootLL = (LinearLayout) view.findViewById(R.id.item_homepage_more_head_show_title_root_ll);
            headShowRV = (RecyclerView) view.findViewById(R.id.item_homepage_more_head_show_rv);
            headAdapter = null;
            headRootIV.setBackgroundColor(themeColor);
            headRootTV.setTextColor(themeColor);
        }
    }

    /**
     * One card row; bodyItemTouchHelper and bodyAdapter stay null until the first bind and are
     * replaced on each later bind.
     */
    private class BodyHolder extends RecyclerView.ViewHolder {
        public final ImageView bodyTitleIV;
        public final TextView bodyTitleTV;
        public final RecyclerView bodyShowRV;
        public ItemTouchHelper bodyItemTouchHelper;
        public HomePageMoreModuleAdapter bodyAdapter;

        public BodyHolder(View view) {
            super(view);
            bodyTitleIV = (ImageView) view.findViewById(R.id.item_homepage_more_body_title_iv);
            bodyTitleTV = (TextView) view.findViewById(R.id.item_homepage_more_body_title_tv);
            bodyShowRV = (RecyclerView) view.findViewById(R.id.item_homepage_more_body_rv);
            bodyItemTouchHelper = null;
            bodyAdapter = null;
            bodyTitleIV.setBackgroundColor(themeColor);
            bodyTitleTV.setTextColor(themeColor);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        /**
         * The view whose height setFootHeight sets to the leftover screen space.
         */
        public LinearLayout footLL;

        public FootHolder(View view) {
            super(view);
            footLL = (LinearLayout) view.findViewById(R.id.item_homepage_more_foot_ll);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public interface OnHeadCheckedChangeListener {
        void onCheckId(int checkedId);
    }

    /**
     * cardPosition indexes mBodyData; position indexes the module list of that card.
     */
    public interface OnItemSortClickListener {
        void onSortClick(int cardPosition, int position, HomepageModuleBean module);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnHeadCheckedChangeListener(OnHeadCheckedChangeListener listener) {
        mOnHeadCheckedChangeListener = listener;
    }

    public void setOnItemSortClickListener(OnItemSortClickListener listener) {
        mOnItemSortClickListener = listener;
    }

    //TabLayout实现ViewHolder
    public class TabLayoutViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so the activity's initRvTabLayout can fill in the tab views.
         */
        public TabLayout mTlHome;
        public LinearLayout mLlTlHome;

        public TabLayoutViewHolder(View view) {
            super(view);
            mTlHome = (TabLayout) view.findViewById(R.id.item_homepage_more_head_tab_tl);
            mLlTlHome = (LinearLayout) view.findViewById(R.id.item_homepage_more_head_tab_ll);
        }
    }
}
