/*
 * Shows the all-modules screen as a list of sections, each MoreBean drawn as a title over a nested
 * grid of its ModuleBean entries. getItemViewType turns a section's typeStyle string into a view
 * type. onCreateViewHolder picks that type's layout from the current font size, stores it in a
 * per-type mLayoutId field and builds the matching holder, whose constructor reads the field. Each
 * holder owns a child adapter that it refills on every bind. Tapping a module goes to
 * OpenApplicationManager.openApp, while type 2's overflow cell sends the whole section to
 * ModuleAllModuleMoreItemActivity.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.home.HomeModuleMoreActivity;
import cn.garvidor.school.widget.layout.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ModuleAllModuleMoreAdapter extends AbsAdapter<MoreBean> {
    /**
     * View type values are the integers parsed from typeStyle. Type 10 is the only one whose
     * holder has a fold footer and an edit label.
     */
    private static final int ITEM_TYPE_1 = 1;
    private static final int ITEM_TYPE_2 = 2;
    private static final int ITEM_TYPE_3 = 3;
    private static final int ITEM_TYPE_4 = 4;
    private static final int ITEM_TYPE_10 = 10;
    /**
     * Layout chosen in onCreateViewHolder for each type. It is kept in a field because the holder
     * constructors take no arguments and pass it to super. Each assignment must come before the
     * matching new ViewTypeNHolder(). A field stays -1 only until the first holder of that type is
     * built.
     */
    private int mLayoutId1 = -1;
    private int mLayoutId2 = -1;
    private int mLayoutId3 = -1;
    private int mLayoutId4 = -1;
    private int mLayoutId10 = -1;

    public ModuleAllModuleMoreAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Parses the section's typeStyle as an int, so "2" gives type 2. Any exception, such as a null
     * or non-numeric typeStyle, falls back to type 1. A number that parses but is not a known
     * type, say "7", still reaches the default branch of onCreateViewHolder and gets a type 1
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            return Integer.parseInt(getItem(position).getTypeStyle());
        }catch (Exception e){
            return 1;
        }
    }

    /**
     * Launches a single module and is shared by the module click listeners of every holder.
     */
    private void openModule(ModuleBean bean){
        OpenApplicationManager.getInstance().openApp(bean);
    }
    /**
     * Opens ModuleAllModuleMoreItemActivity for the whole section. The MoreBean goes into a Bundle
     * as a Parcelable under "MODULE_ALL_MODULE_MORE", the key that activity's initData reads back,
     * so the two strings must stay in step.
     */
    private void openModuleMore(MoreBean bean){
        Bundle bundle = new Bundle();
        bundle.putParcelable("MODULE_ALL_MODULE_MORE", bean);
        OpenApplicationManager.getInstance().openActivity(ModuleAllModuleMoreItemActivity.class,  bundle, true);
    }

    /**
     * Each case resolves the layout for the current font size before creating its holder, and any
     * font-size value other than the three named ones gets the small layout. Types 1, 3 and 4
     * share the item_module_all_type_134 layouts and differ in child adapter and column count.
     * Types 2 and 10 have their own layouts.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_1://1
            default://unknown types are shown as type 1
                // The font size is read from DataManager each time a holder is created, so holders
                // built before a change keep the layout they were inflated with until they are
                // recreated.
                switch (DataManager.getInstance().getFontSize()) {
                    case "FONT_SIZE_SMALL":
                        mLayoutId1 = R.layout.item_module_all_type_134_small;
                        break;
                    case "FONT_SIZE_MIDDLE":
                        mLayoutId1 = R.layout.item_module_all_type_134_middle;
                        break;
                    case "FONT_SIZE_BIG":
                        mLayoutId1 = R.layout.item_module_all_type_134_big;
                        break;
                    default:
                        mLayoutId1 = R.layout.item_module_all_type_134_small;
                        break;
                }
                return new ViewType1Holder();
            case ITEM_TYPE_2://2
                switch (DataManager.getInstance().getFontSize()) {
                    case "FONT_SIZE_SMALL":
                        mLayoutId2 = R.layout.item_module_all_type_2_small;
                        break;
                    case "FONT_SIZE_MIDDLE":
                        mLayoutId2 = R.layout.item_module_all_type_2_middle;
                        break;
                    case "FONT_SIZE_BIG":
                        mLayoutId2 = R.layout.item_module_all_type_2_big;
                        break;
                    default:
                        mLayoutId2 = R.layout.item_module_all_type_2_small;
                        break;
                }
                return new ViewType2Holder();
            case ITEM_TYPE_3://3
                switch (DataManager.getInstance().getFontSize()) {
                    case "FONT_SIZE_SMALL":
                        mLayoutId3 = R.layout.item_module_all_type_134_small;
                        break;
                    case "FONT_SIZE_MIDDLE":
                        mLayoutId3 = R.layout.item_module_all_type_134_middle;
                        break;
                    case "FONT_SIZE_BIG":
                        mLayoutId3 = R.layout.item_module_all_type_134_big;
                        break;
                    default:
                        mLayoutId3 = R.layout.item_module_all_type_134_small;
                        break;
                }
                return new ViewType3Holder();
            case ITEM_TYPE_4://4
                switch (DataManager.getInstance().getFontSize()) {
                    case "FONT_SIZE_SMALL":
                        mLayoutId4 = R.layout.item_module_all_type_134_small;
                        break;
                    case "FONT_SIZE_MIDDLE":
                        mLayoutId4 = R.layout.item_module_all_type_134_middle;
                        break;
                    case "FONT_SIZE_BIG":
                        mLayoutId4 = R.layout.item_module_all_type_134_big;
                        break;
                    default:
                        mLayoutId4 = R.layout.item_module_all_type_134_small;
                        break;
                }
                return new ViewType4Holder();

            case ITEM_TYPE_10://1.1
                switch (DataManager.getInstance().getFontSize()) {
                    case "FONT_SIZE_SMALL":
                        mLayoutId10 = R.layout.item_module_all_type_134_1_small;
                        break;
                    case "FONT_SIZE_MIDDLE":
                        mLayoutId10 = R.layout.item_module_all_type_134_1_middle;
                        break;
                    case "FONT_SIZE_BIG":
                        mLayoutId10 = R.layout.item_module_all_type_134_1_big;
                        break;
                    default:
                        mLayoutId10 = R.layout.item_module_all_type_134_1_small;
                        break;
                }
                return new ViewType10Holder();
        }
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    //1
    private final class ViewType1Holder extends ViewHolder {
        RecyclerView mRecyclerView;
        /**
         * These lookups sit in field initializers, which Java runs right after super(mLayoutId1)
         * returns, so the inflated item view already exists when they execute.
         */
        AppCompatTextView mTitleTV = findViewById(R.id.item_module_all_type_tittle_tv);
        AppCompatTextView mMoreTV = findViewById(R.id.item_module_all_type_all_tv);
        List<ModuleBean> mAllList;
        List<ModuleBean> mTempList;
        ModuleAllModuleMoreType1Adapter mAdapter;

        private ViewType1Holder() {
            // Inflates the layout that onCreateViewHolder stored just before constructing this
            // holder.
            super(mLayoutId1);
            mRecyclerView = findViewById(R.id.item_module_all_type_content_rv);
            // Two columns with the big layout and three otherwise. The test compares layout ids
            // because the chosen font size itself is not kept.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), (mLayoutId1 == R.layout.item_module_all_type_134_big)?2:3));
            mAllList = new ArrayList<>();
            mTempList = new ArrayList<>();
            mAdapter = new ModuleAllModuleMoreType1Adapter(getContext());
            // The position indexes the child adapter's own list, so the tapped ModuleBean always
            // comes from this section.
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                openModule(mAdapter.getItem(position));
            });
            mRecyclerView.setAdapter(mAdapter);
            // getViewHolderPosition() is read at click time, so after recycling the label opens
            // whichever section the holder currently shows, not the one it was created for.
            mMoreTV.setOnClickListener(view->{
                openModuleMore(getItem(getViewHolderPosition()));
            });
        }

        @Override
        public void onBindView(int position) {
            // Only the last section stretches to MATCH_PARENT. Every other bind sets WRAP_CONTENT
            // explicitly, because a recycled holder may still carry the stretched height from an
            // earlier bind as the last row. With 5 sections, position 4 fills and positions 0 to 3
            // wrap.
            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            if (position == getItemCount() - 1){
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // getItem here is the outer adapter's, returning this row's MoreBean. The child
            // adapter is emptied before the refill below.
            MoreBean item = getItem(position);
            mAdapter.clearData();
            getItemView().setVisibility(View.VISIBLE);
            mTitleTV.setText(item.getTypeName());
            // mAdapter holds mAllList since the last bind, so mAdapter.clearData() above has
            // already emptied it and addAll shows only this section's modules.
            mAllList.addAll(item.getModules());
            mMoreTV.setVisibility(View.GONE);
            mAdapter.setData(mAllList);
        }
    }

    //2
    private final class ViewType2Holder extends ViewHolder {
        RecyclerView mRecyclerView;
        /**
         * Type 2 uses its own _1 view ids from the item_module_all_type_2 layouts and has no more
         * label.
         */
        AppCompatTextView mTitleTV = findViewById(R.id.item_module_all_type_tittle_1_tv);
        List<ModuleBean> mAllList;
        List<ModuleBean> mTempList;
        ModuleAllModuleMoreType2Adapter mAdapter;

        private ViewType2Holder() {
            super(mLayoutId2);
            mRecyclerView = findViewById(R.id.item_module_all_type_content_1_rv);
            // Two columns with item_module_all_type_2_big and three otherwise.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), (mLayoutId2 == R.layout.item_module_all_type_2_big)?2:3));
            mAllList = new ArrayList<>();
            mTempList = new ArrayList<>();
            mAdapter = new ModuleAllModuleMoreType2Adapter(getContext());
            // With 20 modules, tapping position 14 opens the whole section and positions 0 to 13
            // open modules. With exactly 15 modules, position 14 opens the fifteenth module,
            // because the size test is strictly greater than 15.
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                //with more than 15 modules, the 15th item opens the full list
                if (mAllList.size() > 15 && position == 14){
                    // The outer getItem with the holder's current position yields the section
                    // MoreBean, not a module.
                    openModuleMore(getItem(getViewHolderPosition()));
                }else {
                    openModule(mAdapter.getItem(position));
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onBindView(int position) {
            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            if (position == getItemCount() - 1){
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            MoreBean item = getItem(position);
            mAdapter.clearData();
            getItemView().setVisibility(View.VISIBLE);
            mTitleTV.setText(item.getTypeName());
            // mAdapter.clearData() above has already emptied mAllList, like type 1.
            mAllList.addAll(item.getModules());
            mAdapter.setData(mAllList);

        }
    }

    //3
    private final class ViewType3Holder extends ViewHolder {
        RecyclerView mRecyclerView;
        AppCompatTextView mTitleTV = findViewById(R.id.item_module_all_type_tittle_tv);
        AppCompatTextView mMoreTV = findViewById(R.id.item_module_all_type_all_tv);
        List<ModuleBean> mAllList;
        ModuleAllModuleMoreType3Adapter mAdapter;

        private ViewType3Holder() {
            super(mLayoutId3);
            mRecyclerView = findViewById(R.id.item_module_all_type_content_rv);
            // Type 3 hides the shared layout's more label once, here, and nothing in this holder
            // shows it again.
            mMoreTV.setVisibility(View.GONE);
            mAllList = new ArrayList<>();
            mAdapter = new ModuleAllModuleMoreType3Adapter(getContext());
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                openModule(mAdapter.getItem(position));
            });
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onBindView(int position) {
            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            if (position == getItemCount() - 1){
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            MoreBean item = getItem(position);
            mAdapter.clearData();
            getItemView().setVisibility(View.VISIBLE);
            mTitleTV.setText(item.getTypeName());
            // mAdapter.clearData() above has already emptied mAllList, like type 1.
            mAllList.addAll(item.getModules());
            mAdapter.setData(mAllList);

        }
    }

    //4
    private final class ViewType4Holder extends ViewHolder {
        RecyclerView mRecyclerView;
        AppCompatTextView mTitleTV = findViewById(R.id.item_module_all_type_tittle_tv);
        AppCompatTextView mMoreTV = findViewById(R.id.item_module_all_type_all_tv);
        List<ModuleBean> mAllList;
        ModuleAllModuleMoreType4Adapter mAdapter;

        private ViewType4Holder() {
            super(mLayoutId4);
            mRecyclerView = findViewById(R.id.item_module_all_type_content_rv);
            mMoreTV.setVisibility(View.GONE);
            // One column with the big layout and two otherwise, one fewer than types 1, 2 and 10.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), (mLayoutId4 == R.layout.item_module_all_type_134_big)?1:2));
            mAllList = new ArrayList<>();
            mAdapter = new ModuleAllModuleMoreType4Adapter(getContext());
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                openModule(mAdapter.getItem(position));
            });
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onBindView(int position) {
            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            if (position == getItemCount() - 1){
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            MoreBean item = getItem(position);
            mAdapter.clearData();
            getItemView().setVisibility(View.VISIBLE);
            mTitleTV.setText(item.getTypeName());
            // mAdapter.clearData() above has already emptied mAllList, like type 1.
            mAllList.addAll(item.getModules());
            mAdapter.setData(mAllList);

        }
    }


    //10
    private final class ViewType10Holder extends ViewHolder {
        /**
         * Declared as WrapRecyclerView because the constructor calls its addFooterView and
         * adjustSpanSize.
         */
        WrapRecyclerView mRecyclerView;
        AppCompatTextView mTitleTV = findViewById(R.id.item_module_all_type_tittle_tv);
        AppCompatTextView mMoreTV = findViewById(R.id.item_module_all_type_all_tv);
        /**
         * mMyModuleList holds every module of the section and mMyModuleTempList at most the first
         * six. The footer toggle switches the child adapter between them.
         */
        List<ModuleBean> mMyModuleList;
        List<ModuleBean> mMyModuleTempList;
        AppCompatTextView mFootTV;
        AppCompatImageView mFootIV;
        ModuleAllModuleMoreType1_1Adapter mAdapter;
        FrameLayout footerFL;
        LinearLayout footerLL;

        private ViewType10Holder() {
            super(mLayoutId10);
            // The shared layout's right-hand label is relabelled here, and in onBindView it opens
            // HomeModuleMoreActivity instead of the section list.
            mMoreTV.setText("编辑");
            mRecyclerView = findViewById(R.id.item_module_all_type_content_rv);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), (mLayoutId10 == R.layout.item_module_all_type_134_1_big)?2:3));
            mMyModuleList = new ArrayList<>();
            mMyModuleTempList = new ArrayList<>();
            mAdapter = new ModuleAllModuleMoreType1_1Adapter(getContext());
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                openModule((ModuleBean) mAdapter.getData().get(position));
            });
            mRecyclerView.setAdapter(mAdapter);
            // The view returned by addFooterView is cast to FrameLayout, so it must be one or the
            // cast throws. Clicks are handled by the inner LinearLayout looked up next.
            footerFL = (FrameLayout) mRecyclerView.addFooterView(R.layout.view_module_all_my_footer);
            footerLL = footerFL.findViewById(R.id.view_module_all_my_footer_ll);
            mFootTV = footerLL.findViewById(R.id.view_module_all_my_footer_tv);
            mFootIV = footerLL.findViewById(R.id.view_module_all_my_footer_iv);


            mRecyclerView.adjustSpanSize();
        }
        /**
         * True while the full list is shown. It starts false and only the footer click flips it,
         * not onBindView.
         */
        boolean isShow = false;
        @Override
        public void onBindView(int position) {
            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            if (position == getItemCount() - 1){
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            MoreBean item = getItem(position);
            mAdapter.clearData();
            getItemView().setVisibility(View.VISIBLE);
            mTitleTV.setText(item.getTypeName());
            // The listener is set again on each bind but reads only holder fields, so it toggles
            // the lists of the section bound last. Each click swaps footer text and arrow, swaps
            // the child adapter between the folded and full list, and calls notifyDataSetChanged
            // so the grid redraws.
            footerLL.setOnClickListener(view->{
                if (isShow){//收起Fold data
                    mFootTV.setText(R.string.common_show_more);
                    mFootIV.setImageResource(R.drawable.arrows_bottom_ic);
                    mAdapter.setData(mMyModuleTempList);
                    isShow = false;
                }else {//显示更多show more
                    mFootTV.setText(R.string.common_fold_data);
                    mFootIV.setImageResource(R.drawable.arrows_top_ic);
                    mAdapter.setData(mMyModuleList);
                    isShow = true;
                }
                mAdapter.notifyDataSetChanged();
            });
            // Starts HomeModuleMoreActivity directly with an Intent, not through
            // OpenApplicationManager, and passes no section data.
            mMoreTV.setOnClickListener(view->{
                getContext().startActivity(new Intent(getContext(), HomeModuleMoreActivity.class));
            });
            // Both lists are cleared before refilling, so type 10, like the other types, does
            // not collect modules from earlier binds.
            mMyModuleList.clear();
            // The size of item.getModules() decides both the folded list and the footer visibility
            // below.
            mMyModuleList.addAll(item.getModules());
            mMyModuleTempList.clear();
            // The folded list keeps the first six modules. With 9 modules it holds indices 0 to 5
            // and the footer shows. With 6 or fewer it holds them all and the footer is hidden,
            // since the test is strictly greater than 6.
            if (item.getModules().size() > 6){
                for (int i = 0; i < 6; i++) {
                    mMyModuleTempList.add((ModuleBean) item.getModules().get(i));
                }
            }else {
                mMyModuleTempList.addAll(item.getModules());
            }
            // Each bind starts with the folded list, whatever isShow holds.
            mAdapter.setData(mMyModuleTempList);
            if (item.getModules().size() > 6){//显示更多
                footerLL.setVisibility(View.VISIBLE);
            }else {//收起
                footerLL.setVisibility(View.GONE);
            }
        }
    }
}
