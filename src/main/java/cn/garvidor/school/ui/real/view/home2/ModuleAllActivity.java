/*
 * Shows every module category twice: as a short category list and as a full list of categories
 * with their modules, and keeps the two in step. Category data comes back through
 * getHomeV2DataSuccess, after a cached request on each resume or a fresh request after a login
 * change. Scrolling the full list moves the shared index mSelect to its first visible row, and
 * when scrolling stops the category list is redrawn and scrolled to that index. Tapping a category
 * marks it and scrolls the full list to it, but only while the full list is idle.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.home.SearchActivity;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.scroller.TopLinearSmoothScroller;

import java.util.List;

public final class ModuleAllActivity extends AbsActivity
        implements ISystemContract.IView, LoginStateChangeObserver, BaseAdapter.OnItemClickListener {

    /**
     * Presenter registered in addPresenters; initView, onResume and the login observer all depend
     * on it being set by then.
     */
    private ISystemContract.Presenter mHomeController;
    private RecyclerView mTypeRV;
    private HomeModuleMoreTypeAdapter mTypeAdapter;
    private RecyclerView mAllRV;
    private ModuleAllModuleMoreAdapter mAllAdapter;

    //当前选中的分类位置
    int mSelect = 0;
    LinearLayoutManager mAllManager;
    LinearLayoutManager mTypeManager;
    /**
     * False while the full list is being dragged or is settling, so category taps are ignored
     * until it is idle.
     */
    boolean mCanSet = true;

    private DataManager mDataManager;

    /**
     * Category passed in the "name" extra; only its type name is used, to choose the starting
     * selection.
     */
    private MoreBean mSelectBean;

    @Override
    protected void onResume() {
        super.onResume();
        // Cached data is requested on every resume, so getHomeV2DataSuccess can run again and
        // rebuild both lists.
        mHomeController.getHomeV2CacheData();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        mHomeController = new SystemContractImpl();
        addToPresenters(mHomeController);
    }

    @Override
    protected void initView() {

        mDataManager = DataManager.getInstance();

        // Registered here and removed in onDestroy, so login changes reach this screen only while
        // it exists.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this,this);

        mTypeRV = findViewById(R.id.activity_home_module_more_type_rv);
        TopLinearSmoothScroller scrollerType = new TopLinearSmoothScroller(mTypeRV.getContext());
        mTypeManager = new LinearLayoutManager(getContext()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // The base call starts the default smooth scroll, and the startSmoothScroll call
                // below replaces it with the custom scroller. The same scroller instance is reused
                // and only its target is changed.
                super.smoothScrollToPosition(recyclerView, state, position);
                //更改上滑或下滑更新列表的效果就是更改这个方法
                //此处我们采用最原始的方式，但是加上我们自己写的平滑滚动的类
                scrollerType.setTargetPosition(position);
                startSmoothScroll(scrollerType);
            }
        };
        mTypeRV.setLayoutManager(mTypeManager);

        mAllRV = findViewById(R.id.activity_module_all_rv);
        TopLinearSmoothScroller scrollerAll = new TopLinearSmoothScroller(mAllRV.getContext());
        mAllManager = new LinearLayoutManager(getContext()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                //更改上滑或下滑更新列表的效果就是更改这个方法
                //此处我们采用最原始的方式，但是加上我们自己写的平滑滚动的类
                scrollerAll.setTargetPosition(position);
                startSmoothScroll(scrollerAll);
            }
        };
        mAllRV.setLayoutManager(mAllManager);

        // The all-modules adapter is created only once, even if initView runs again.
        if(mAllAdapter == null){
            mAllAdapter = new ModuleAllModuleMoreAdapter(getActivity());
        }
        mAllRV.setAdapter(mAllAdapter);

        setOnClickListener(
                R.id.activity_module_all_back_iv,
                R.id.activity_module_all_search_ll
        );

    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mSelectBean = extras.getParcelable("name");
        }

        mTypeAdapter = new HomeModuleMoreTypeAdapter(this);
        mTypeAdapter.setOnItemClickListener(this);
        mTypeRV.setAdapter(mTypeAdapter);

        mAllRV.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //SCROLL_STATE_DRAGGING -----1  SCROLL_STATE_SETTLING--------2
                L.e("newState: "+newState);
                // State 0 is RecyclerView's idle state. Only then is the category list redrawn
                // with the new selection and scrolled to it.
                if(newState == 0){
                    mCanSet = true;
                    mTypeAdapter.notifyDataSetChanged();
                    mTypeRV.smoothScrollToPosition(mSelect);
                }else{
                    mCanSet = false;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx  为横向滚动的距离    dy  为竖向滚动的距离
                int first = mAllManager.findFirstVisibleItemPosition();
                L.e("first: "+first+" -- dy"+dy);

                setSelect(first);

            }
        });

    }


    private void setSelect(int first) {
        // Returns early when the index has not changed. getHomeV2DataSuccess sets mSelect to -1
        // first so that this check cannot skip the marking.
        if(mSelect == first){
            return;
        }
        for (int i = 0; i<mAllAdapter.getData().size(); i++){
            if(i==first){
                mAllAdapter.getItem(i).setSelect(true);
            }else{
                mAllAdapter.getItem(i).setSelect(false);
            }
        }
        mSelect = first;
    }

    @Override
    public void getHomeV2DataSuccess(HomeV2Bean queryHomeV1DataModule) {
        L.e("---------");
        // A "我的应用" category built from the home module list is put at index 0. It is dropped again
        // by filterMoreData if it has no modules.
        MoreBean moreBean = new MoreBean();
        moreBean.setTypeName("我的应用");
        moreBean.setTypeStyle("10");
        moreBean.setModules(queryHomeV1DataModule.getModuleList());
        moreBean.setSelect(true);
        queryHomeV1DataModule.getMoreList().add(0,moreBean);

        // filterMoreData removes empty categories from getMoreList() in place and returns that
        // same list. Both adapters therefore get a list without empty categories, and the indices
        // below refer to it.
        mAllAdapter.setData(filterMoreData(queryHomeV1DataModule.getMoreList()));

        mTypeAdapter.setData(queryHomeV1DataModule.getMoreList());

        // When an extra was passed, each category is marked by name. If two categories share the
        // name, mSelect ends on the last one. With no match, mSelect keeps its earlier value.
        if(mSelectBean != null){
            for (int i = 0; i<queryHomeV1DataModule.getMoreList().size(); i++){
                if(queryHomeV1DataModule.getMoreList().get(i).getTypeName().equals(mSelectBean.getTypeName())){
                    queryHomeV1DataModule.getMoreList().get(i).setSelect(true);
                    mSelect = i;
                }else{
                    queryHomeV1DataModule.getMoreList().get(i).setSelect(false);
                }
            }
        }
        int select = mSelect;
        mSelect = -1;
        setSelect(select);
        // Scrolling the full list to the chosen category fires onScrolled. Once it settles, the
        // category list follows.
        mAllRV.smoothScrollToPosition(mSelect);
    }


    private void openModule(ModuleBean item) {
        // Hands the module to the shared opener held by the base activity.
        mOpenApplicationManager.openApp(item);
    }

    private List<MoreBean> filterMoreData(List<MoreBean> moreList) {
        boolean isAllIn = false;
        // Each pass removes the first category whose module list is empty and starts over. A pass
        // that reaches the last index without a removal ends the loop. For [A(2), B(0), C(3)], the
        // first pass removes B, and the second pass reaches C at index 1 == size-1 and stops. The
        // isEmpty check ends the loop once every category has been removed.
        while (!isAllIn && !moreList.isEmpty()){
            for(int i = 0; i<moreList.size();i++){
                if(moreList.get(i).getModules().size() <=0 ){
                    moreList.remove(i);
                    break;
                }else{
                    if(i == (moreList.size()-1)){
                        isAllIn = true;
                    }
                }
            }
        }

        return moreList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_module_all_back_iv:
                finish();
                break;
            case R.id.activity_module_all_search_ll:
                // Opens search and replaces the default window transition with the search
                // animations.
                mOpenApplicationManager.openActivity(SearchActivity.class);
                //搜索页跳转动画
                getActivity().overridePendingTransition(R.anim.search_in_window,R.anim.search_out_window);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateLoginStateChangeStatus(Object object, LoginSuccessBean loginSuccessResult) {
        // Old rows are cleared before fresh, non-cached data is requested, so stale modules are
        // not shown under the new login.
        mAllAdapter.clearData();
        mHomeController.getHomeV2Data();
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in initView before the activity is torn down.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Only taps on the category list are handled. The marks set here are redrawn when the full
        // list's scroll next becomes idle.
        if(recyclerView.getId() == R.id.activity_home_module_more_type_rv){
            if(!mCanSet){
                return;
            }
            for(int i = 0; i<mTypeAdapter.getData().size(); i++){
                if(i == position){
                    mTypeAdapter.getItem(i).setSelect(true);
                }else{
                    mTypeAdapter.getItem(i).setSelect(false);
                }
            }

            // Uses the category's position directly as an index into the full list. Both adapters
            // were given the same filtered list, so the indices match.
            mAllRV.smoothScrollToPosition(position);
        }

    }

    /**
     * Category adapter whose row layout follows the font size stored in DataManager.
     */
    public final class HomeModuleMoreTypeAdapter extends AbsAdapter<MoreBean> {

        private int mLayoutId = -1;
        public HomeModuleMoreTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any size other than middle or big falls back to the small layout. mLayoutId is set
            // just before the holder is built because the holder's constructor reads it.
            String fontSize = DataManager.getInstance().getFontSize();
            switch (fontSize){
                case "FONT_SIZE_MIDDLE"://正常字号的中型字号
                    mLayoutId = R.layout.item_activity_home_module_more_type_middle;
                    break;
                case "FONT_SIZE_BIG"://正常字号的大型字号
                    mLayoutId = R.layout.item_activity_home_module_more_type_big;
                    break;
                case "FONT_SIZE_SMALL"://最小字号的小型字号
                default:
                    mLayoutId = R.layout.item_activity_home_module_more_type;
                    break;
            }
            return new HomeModuleMoreTypeAdapter.ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            /**
             * Java runs these field initializers after super(mLayoutId) returns, so itemView is
             * already set when they look up their views.
             */
            LinearLayout rootLL = itemView.findViewById(R.id.item_activity_home_module_type_ll);
            AppCompatImageView lineIV = itemView.findViewById(R.id.item_activity_home_module_type_iv);
            AppCompatTextView typeTV = itemView.findViewById(R.id.item_activity_home_module_type_tv);

            private ViewHolder() {
                super(mLayoutId);
            }

            @Override
            public void onBindView(int position) {
                MoreBean item = getItem(position);

                typeTV.setText(item.getTypeName());
                // A selected row gets the background colour, a primary-coloured line and bold
                // primary text. Other rows get white, a background-coloured line and normal dark
                // text.
                if(item.isSelect()){
                    rootLL.setBackgroundColor(ResourcesUtil.getColor(R.color.background));
                    lineIV.getBackground().setColorFilter(ResourcesUtil.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    typeTV.setTextColor(ResourcesUtil.getColor(R.color.colorPrimary));
                    typeTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else{
                    rootLL.setBackgroundColor(ResourcesUtil.getColor(R.color.white));
                    lineIV.getBackground().setColorFilter(ResourcesUtil.getColor(R.color.background), PorterDuff.Mode.SRC_ATOP);
                    typeTV.setTextColor(ResourcesUtil.getColor(R.color.color_111111));
                    typeTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                }

            }
        }
    }


    @Override
    protected boolean isStatusBarDarkFont() {
        // Requests dark status-bar icons from the base activity.
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds both lists, the back button and the search row.
        return R.layout.activity_module_all;
    }

}
