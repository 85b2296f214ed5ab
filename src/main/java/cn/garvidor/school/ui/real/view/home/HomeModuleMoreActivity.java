/*
 * Runs the screen where the user browses module categories and edits which modules appear on the
 * home page, in what order. initData reads the home bean and builds three views of it: an icon
 * strip of the added modules, the editable ordered list of added modules, and one module list per
 * category. Selecting a category fills the detail grid. In edit mode, tapping a detail item adds
 * it to the ordered list and tapping a sort item removes it. Leaving edit mode sends the ordered
 * list to the presenter, and its success callback closes the screen with a result code.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.helper.recycler.SimpleItemTouchHelperCallback;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.InvertedRecyclerView;
import cn.garvidor.school.widget.view.SmartTextView;

import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多模块
 */
public final class HomeModuleMoreActivity extends AbsActivity implements
        BaseAdapter.OnItemClickListener, HomeModuleMoreSortAdapter.OnItemClickListener, ISystemContract.IView {

    TitleBar mTitleBar;
    RecyclerView mSortRV;
    InvertedRecyclerView mInvertedRV;
    RecyclerView mTypeRV;
    RecyclerView mDetailRV;
    AppCompatTextView promptTV;

    HomeV2Bean mHomeBean;
    List<MoreBean> moreList;
    /**
     * Holds an empty placeholder ModuleBean at index 0, followed by the added modules in reverse
     * order. The strip adapter draws index 0 as a fixed more icon instead of loading an icon for
     * it.
     */
    List<ModuleBean> mInvertedList;
    /**
     * Holds one module list per category, in moreList order. Index i here matches category
     * position i in the type list and the parent position stamped on each module.
     */
    List<List<ModuleBean>> mAllMoreList;
    /**
     * Holds the added modules in home-page order. The same list object backs mSortAdapter, so
     * drags, taps and the add and remove below all edit it in place, and it is the list passed to
     * updateMoreModule.
     */
    List<ModuleBean> mSortList;

    HomeModuleMoreInvertedAdapter mInvertedAdapter;
    HomeModuleMoreTypeAdapter mTypeAdapter;
    HomeModuleMoreDetailAdapter mDetailAdapter;
    HomeModuleMoreSortAdapter mSortAdapter;

    private ItemTouchHelper mItemTouchHelper;
    ISystemContract.Presenter mSystemContract;
    /**
     * True while editing. It starts false, so the toggle at the end of initData opens the screen
     * in edit mode.
     */
    boolean mIsSort = false;
    /**
     * Index of the category shown in the detail grid. Edit-mode taps index mAllMoreList with it,
     * so it must be updated on every category selection.
     */
    int mMorePosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_home_module_more;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mSystemContract = new SystemContractImpl());
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.activity_home_module_more_title_bar);
        promptTV = findViewById(R.id.activity_home_module_more_prompt_tv);
        promptTV = findViewById(R.id.activity_home_module_more_prompt_tv);
        mSortRV = findViewById(R.id.activity_home_module_more_sort_rv);
        mInvertedRV = findViewById(R.id.activity_home_module_more_inverted_rv);
        mTypeRV = findViewById(R.id.activity_home_module_more_type_rv);
        mDetailRV = findViewById(R.id.activity_home_module_more_detail_rv);

        // Gives every item except position 0 a right offset of -30 pixels, which pulls
        // neighbouring icons together so they overlap.
        mInvertedRV.addItemDecoration(new RecyclerView.ItemDecoration(){

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                if(position != 0){
                    outRect.right = -30;
                }
            }
        });

        mInvertedAdapter = new HomeModuleMoreInvertedAdapter(this);
        mTypeAdapter = new HomeModuleMoreTypeAdapter(this);
        mDetailAdapter = new HomeModuleMoreDetailAdapter(this);

        // All three adapters report to this activity's onItemClick, which tells them apart by the
        // RecyclerView id.
        mInvertedAdapter.setOnItemClickListener(this);
        mTypeAdapter.setOnItemClickListener(this);
        mDetailAdapter.setOnItemClickListener(this);

        mInvertedRV.setAdapter(mInvertedAdapter);
        mTypeRV.setAdapter(mTypeAdapter);
        mDetailRV.setAdapter(mDetailAdapter);
    }

    @Override
    protected void initData() {
        mHomeBean = mDataManager.getHomeV2Bean();
        moreList = mHomeBean == null ? null : mHomeBean.getMoreList();
        // Without a home bean or at least one category there is nothing to show. The screen
        // reports the error, schedules finish and returns before any list is built.
        if(mHomeBean == null || moreList == null || moreList.size()<1){
            onError("数据缺失，请到首页刷新后重试");
            postAtTime(this::finish, 1500);
            return;
        }

        // inverted list
        mInvertedList = new ArrayList<>();
        // Example: modules [A, B, C] become [placeholder, C, B, A].
        mInvertedList.add(new ModuleBean());
        for (int i = mHomeBean.getModuleList().size() - 1; i >= 0; i--) {
            mInvertedList.add(mHomeBean.getModuleList().get(i));
        }

        // sort list
        mSortList = new ArrayList<>();
        // Flags each home module as added before copying it into the sort list. These are the
        // module list's own objects, so the home bean's entries carry the flag too.
        for (int i = 0; i < mHomeBean.getModuleList().size(); i++) {
            mHomeBean.getModuleList().get(i).setAdded(true);
            mSortList.add(mHomeBean.getModuleList().get(i));
        }
        mInvertedAdapter.setData(mInvertedList);
        mTypeAdapter.setData(moreList);

        // all more list
        mAllMoreList = new ArrayList<>();
        for (MoreBean modulePaper : moreList) {
            mAllMoreList.add(modulePaper.getModules());
        }
        // Stamps every category entry with its category and index; for example, the third module
        // of the second category gets 1 and 2. A sort entry equal to it by equals() receives the
        // same pair, and the category entry is flagged added. onSortItemClick can then find that
        // category entry from a sort entry and clear its flag.
        for (int i = 0; i < mAllMoreList.size(); i++) {
            for (int j = 0; j < mAllMoreList.get(i).size(); j++) {
                mAllMoreList.get(i).get(j).setParentPosition(i);
                mAllMoreList.get(i).get(j).setChildPosition(j);
                for (ModuleBean moduleBean : mSortList) {
                    if(moduleBean.equals(mAllMoreList.get(i).get(j))){
                        moduleBean.setParentPosition(i);
                        moduleBean.setChildPosition(j);
                        mAllMoreList.get(i).get(j).setAdded(true);
                    }
                }
            }
        }
        mSortAdapter = new HomeModuleMoreSortAdapter(getContext(), mSortList);
        mSortRV.setHasFixedSize(true);
        mSortAdapter.setHasStableIds(false);
        mSortRV.setAdapter(mSortAdapter);
        // The touch-helper callback is built around mSortAdapter, whose onItemMove reorders
        // mSortList. The four-column grid is the sort view shown in edit mode.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mSortAdapter);
        if(mItemTouchHelper == null)
            mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mSortRV);
        mSortRV.setLayoutManager(new GridLayoutManager(this, 4));
        mSortAdapter.setOnItemClickListener(this);
        // Selects the first category (moreList is known to be non-empty here) and toggles mIsSort
        // from false to true. That enters edit mode without sending an update.
        onItemClick(mTypeRV, null, 0);
        onRightClick(mTitleBar.getRightView());
    }

    @Override
    public void onRightClick(View v) {
        // Each call flips the mode and pushes it to both adapters, so their items show or hide the
        // add/delete badge.
        mIsSort = !mIsSort;
        mSortAdapter.setSort(mIsSort);
        mDetailAdapter.setSort(mIsSort);
        if (mIsSort) {
            setRightTitle(R.string.common_complete);
            promptTV.setText(R.string.home_module_more_prompt_edit);
            mSortRV.setVisibility(View.VISIBLE);
            mInvertedRV.setVisibility(View.GONE);
        } else {
            setRightTitle(R.string.common_edit);
            promptTV.setText(R.string.home_module_more_prompt);
            mSortRV.setVisibility(View.GONE);
            mInvertedRV.setVisibility(View.VISIBLE);
            // Leaving edit mode submits the current order of mSortList. The screen closes in
            // updateMoreModuleSuccess.
            mSystemContract.updateMoreModule(mSortList);
        }
    }

    @Override
    public void updateMoreModuleSuccess(List<ModuleBean> list) {
        // Rebuilds the icon strip from the list the presenter returns, using the same shape as
        // initData: placeholder first, then reversed. It then hands result code 3001 to the caller
        // and closes.
        mInvertedList.clear();
        mInvertedList.add(new ModuleBean());
        for (int i = list.size() - 1; i >= 0; i--) {
            mInvertedList.add(list.get(i));
        }
        mInvertedAdapter.setData(mInvertedList);
        setResult(3001);
        finish();
    }

    @Override
    public void onSortItemClick(ModuleBean moduleBean) {
        // Removal always keeps at least one module; when only one entry is left, a toast is shown
        // instead. The stored parent and child positions locate the matching category entry, so
        // its added flag is cleared and its badge can switch back to add.
        if (mSortList.size() > 1) {
            mAllMoreList.get(moduleBean.getParentPosition()).get(moduleBean.getChildPosition()).setAdded(false);
            mDetailAdapter.notifyItemChanged(moduleBean.getChildPosition());
            mSortList.remove(moduleBean);
            mSortAdapter.notifyDataSetChanged();
        } else {
            toast(R.string.home_module_more_error_too_less);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        switch (recyclerView.getId()) {
            case R.id.activity_home_module_more_type_rv:
                // Clears every selection flag before setting the tapped one, so only one category
                // is highlighted. It then shows that category's modules and records its index in
                // mMorePosition.
                for (MoreBean modulePaper : moreList) {
                    modulePaper.setSelect(false);
                }
                moreList.get(position).setSelect(true);
                mTypeAdapter.notifyDataSetChanged();
                mDetailAdapter.setData(mAllMoreList.get(position));
                mMorePosition = position;
                break;
            case R.id.activity_home_module_more_detail_rv:
                // Outside edit mode, a tap opens the module through mOpenApplicationManager. In
                // edit mode, a tap adds the module if it is not already added.
                if (!mIsSort) {
                    mOpenApplicationManager.openApp(mDetailAdapter.getData().get(position));
                } else {
                    ModuleBean moduleBean = mAllMoreList.get(mMorePosition).get(position);
                    if (!moduleBean.isAdded()) {
                        // Caps added modules at 13: with 12 entries a tap adds the 13th, and with
                        // 13 the too-much toast is shown. Modules already added are ignored here;
                        // they are removed through the sort grid instead.
                        if (mSortList.size() < 13) {
                            moduleBean.setAdded(true);
                            mSortList.add(moduleBean);
                            mSortAdapter.notifyDataSetChanged();
                            mDetailAdapter.notifyItemChanged(position);
                        } else {
                            toast(R.string.home_module_more_error_too_much);
                        }
                    }
                }
                break;
        }
    }




    @Override
    public void onTokenExpired() {
        // Reports the expired login to LoginStateManager with a null argument, then closes the
        // screen.
        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
        finish();
    }

    /**
     * 已添加模块的倒序横向列表
     */
    public final class HomeModuleMoreInvertedAdapter extends AbsAdapter<ModuleBean> {

        public HomeModuleMoreInvertedAdapter(Context context) {
            super(context);
        }

        /**
         * Horizontal and reversed, so position 0 (the placeholder) sits at the end edge. With
         * [placeholder, C, B, A] the strip reads A, B, C and then the more icon, left to right.
         */
        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        }

        @Override
        public HomeModuleMoreInvertedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeModuleMoreInvertedAdapter.ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            FrameLayout rootFL = (FrameLayout) itemView.findViewById(R.id.item_activity_home_module_more_inverted_fl);
            AppCompatImageView bottomIV = (AppCompatImageView) itemView.findViewById(R.id.item_activity_home_module_more_inverted_bottom_iv);
            AppCompatImageView imageIV = (AppCompatImageView) itemView.findViewById(R.id.item_activity_home_module_more_inverted_iv);

            private ViewHolder() {
                super(R.layout.item_activity_home_module_more_inverted);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean item = getItem(position);
                // Position 0 is the empty placeholder, so it gets a fixed drawable instead of an
                // icon load.
                if (position == 0) {
                    imageIV.setImageResource(R.drawable.activity_more_v2_sort_more);
                } else {
                    GlideApp.with(getContext())
                            .load(item.getIcon())
                            .into(imageIV);
                }

            }
        }
    }

    /**
     * 模块分类列表
     */
    public final class HomeModuleMoreTypeAdapter extends AbsAdapter<MoreBean> {

        /**
         * Chosen again on each onCreateViewHolder call. The ViewHolder constructor reads it, so it
         * must be set before new ViewHolder().
         */
        private int mLayoutId = -1;

        public HomeModuleMoreTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public HomeModuleMoreTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Picks the item layout from the font-size setting. Any value other than the middle
            // and big strings falls back to the default layout.
            switch (DataManager.getInstance().getFontSize()){
                case "FONT_SIZE_MIDDLE":
                    mLayoutId = R.layout.item_activity_home_module_more_type_middle;
                    break;
                case "FONT_SIZE_BIG":
                    mLayoutId = R.layout.item_activity_home_module_more_type_big;
                    break;
                default:
                    mLayoutId = R.layout.item_activity_home_module_more_type;
                    break;
            }
            return new HomeModuleMoreTypeAdapter.ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            /**
             * Field initializers run after the super constructor, so these lookups search the
             * layout passed to it.
             */
            LinearLayout rootLL = (LinearLayout) itemView.findViewById(R.id.item_activity_home_module_type_ll);
            AppCompatImageView lineIV = (AppCompatImageView) itemView.findViewById(R.id.item_activity_home_module_type_iv);
            AppCompatTextView typeTV = (AppCompatTextView) itemView.findViewById(R.id.item_activity_home_module_type_tv);

            private ViewHolder() {
                super(mLayoutId);
            }

            @Override
            public void onBindView(int position) {
                MoreBean item = getItem(position);
                typeTV.setText(item.getTypeName());
                // A selected row gets a white background, a primary-coloured line and dark bold
                // text. Otherwise the line is tinted to the background colour so it blends into
                // the row, and the text is grey and normal weight.
                if (item.isSelect()) {
                    rootLL.setBackgroundColor((ResourcesUtil.getColor(R.color.white)));
                    lineIV.getBackground().setColorFilter(ResourcesUtil.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    typeTV.setTextColor(Color.rgb(22,23,24));
                    typeTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    rootLL.setBackgroundColor((ResourcesUtil.getColor(R.color.background)));
                    lineIV.getBackground().setColorFilter(ResourcesUtil.getColor(R.color.background), PorterDuff.Mode.SRC_ATOP);
                    typeTV.setTextColor(Color.rgb(143,144,145));
                    typeTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    /**
     * 分类下的模块列表
     */
    public final class HomeModuleMoreDetailAdapter extends AbsAdapter<ModuleBean> {

        private int mLayoutId = -1;

        /**
         * Edit flag for this adapter's own items. It is separate from the activity's field of the
         * same name and kept in step by onRightClick through setSort.
         */
        private boolean mIsSort = false;

        public HomeModuleMoreDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public HomeModuleMoreDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (DataManager.getInstance().getFontSize()){
                case "FONT_SIZE_MIDDLE":
                    mLayoutId = R.layout.item_activity_home_module_more_detail_middle;
                    break;
                case "FONT_SIZE_BIG":
                    mLayoutId = R.layout.item_activity_home_module_more_detail_big;
                    break;
                default:
                    mLayoutId = R.layout.item_activity_home_module_more_detail;
                    break;
            }
            return new HomeModuleMoreDetailAdapter.ViewHolder();
        }

        /**
         * Rebinds every item so the badges appear or disappear at once.
         */
        public void  setSort(boolean isSort) {
            mIsSort = isSort;
            notifyDataSetChanged();
        }


        /**
         * 指定类型的GridLayoutManager布局管理器
         */
        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            // Lays the category's modules out in two columns.
            return new GridLayoutManager(context, 2);
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            FrameLayout rootFL = (FrameLayout) itemView.findViewById(R.id.item_activity_home_module_more_detail_fl);
            AppCompatImageView imageIV = (AppCompatImageView) itemView.findViewById(R.id.item_activity_home_module_more_detail_iv);
            AppCompatImageView sortIV = (AppCompatImageView) itemView.findViewById(R.id.item_activity_home_module_more_sort_iv);
            SmartTextView contentTV = (SmartTextView) itemView.findViewById(R.id.item_activity_home_module_more_detail_tv);

            private ViewHolder() {
                super(mLayoutId);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean item = getItem(position);
                // In edit mode the badge shows delete for added modules and add for the rest.
                // Outside edit mode it is hidden.
                if (mIsSort) {
                    sortIV.setVisibility(View.VISIBLE);
                    if (item.isAdded()) {
                        sortIV.setImageResource(R.drawable.item_module_delete);
                    } else {
                        sortIV.setImageResource(R.drawable.item_module_add);
                    }
                } else {
                    sortIV.setVisibility(View.GONE);
                }
                GlideApp.with(getContext())
                        .load(item.getIcon())
                        .into(imageIV);
                contentTV.setText(item.getName());
            }
        }
    }
}
