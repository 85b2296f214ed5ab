/*
 * Shows the home screen: a banner carousel, a module grid ending in a More entry, grouped module
 * cards, a pending-items badge and an optional update dialog, all filled from one HomeBean.
 * initData asks the presenter for cached data, and getHomeCacheDataSuccess renders it and then
 * starts a network fetch two seconds later through onRefresh. The fetch result arrives through
 * getHomeDataSuccess or onError, and both end the pull-to-refresh animation. A login change
 * reported by LoginStateManager refreshes the data right away if the fragment is resumed, and
 * otherwise on its next onResume.
 */
package cn.garvidor.school.ui.real.view.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BasePopupWindow;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.demo.activity.HomeActivity;
import cn.garvidor.school.ui.real.bean.AndroidInfoBean;
import cn.garvidor.school.ui.real.bean.BannerBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeBean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.scan.ScanTempActivity;
import cn.garvidor.school.ui.real.view.setting.FeedbackActivity;
import cn.garvidor.school.ui.real.view.setting.UpdateDialog;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.widget.XCollapsingToolbarLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public final class HomeFragment extends AbsFragment<HomeActivity>
        implements ISystemContract.IView, OnRefreshListener , View.OnClickListener , LoginStateChangeObserver{

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Registered through addToPresenters in addPresenters. initData and onRefresh request data
     * from it, and it answers through the IView methods here.
     */
    private ISystemContract.Presenter mHomeController;

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;

    private FrameLayout blockFL , headBlockFL;

    private AppCompatTextView blockTV , headBlockTV;

    /**
     * True until the update dialog has been dismissed once. After that, initUpdate returns early
     * for the rest of this instance's life.
     */
    private boolean isFirstIn = true;
    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mHomeController = new SystemContractImpl());
    }
    private Toolbar mToolbar;
    private TitleBar mTitleBar;
    private AppBarLayout mAppBarLayout;
    private LinearLayout menuRootTopLL,searchRootLL,menuLL;
    @Override
    protected void initView() {

        mCollapsingToolbarLayout = findViewById(R.id.fragment_home_root_xctl);
        headBlockTV = findViewById(R.id.fragment_homepage_header_backlog_tv);
        headBlockFL = findViewById(R.id.fragment_homepage_header_backlog_fl);
        blockTV = findViewById(R.id.fragment_home_header_backlog_tv);
        blockFL = findViewById(R.id.fragment_home_header_backlog_fl);

        mToolbar = findViewById(R.id.fragment_home_root_tb);
        mAppBarLayout = findViewById(R.id.fragment_home_root_appBar);
        menuRootTopLL = findViewById(R.id.fragment_home_header_menu_root_ll);
        searchRootLL = findViewById(R.id.fragment_home_header_search_root_ll);
        menuLL = findViewById(R.id.fragment_home_header_root_tool_ll);

        mBannerFL = findViewById(R.id.fragment_home_banner_fl);
        mHomeBanner = findViewById(R.id.fragment_home_banner);

        mModuleRV = findViewById(R.id.fragment_home_head_module_rv);
        mCardRV = findViewById(R.id.fragment_home_head_card_rv);
        mModuleRV.setNestedScrollingEnabled(false); //嵌套滚动
        mCardRV.setNestedScrollingEnabled(false);

        mTitleBar = findViewById(R.id.fragment_home_root_titleBar);

        mRefreshLayout = findViewById(R.id.fragment_home_data_SmartRefreshLayout);
        mRefreshLayout.setRefreshHeader(new PhoenixHeader(getContext()));

        mModuleAdapter = new ModuleAdapter(getAttachActivity());
        // The last position is always the More entry that getHomeDataSuccess appends. For example,
        // seven server modules give eight items: position 7 opens HomeModuleMoreActivity, and
        // positions 0 to 6 open their own module.
        mModuleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            if (position == mModuleAdapter.getData().size()-1){
                //点击更多
                startActivityForResult(HomeModuleMoreActivity.class, (resultCode, data) -> {
                    // Result code 3001 from the More screen re-renders from the HomeBean currently
                    // held by DataManager instead of fetching again.
                    if (resultCode == 3001){
                        HomeBean homeBean = DataManager.getInstance().getHomeBean();
                        getHomeDataSuccess(homeBean);
                    }
                });
            }else {
                openModule(mModuleAdapter.getData().get(position));
            }
        });
        mModuleRV.setAdapter(mModuleAdapter);

        mCardAdapter = new CardAdapter(getAttachActivity());
        mCardAdapter.setItemMoreClickListener(itemViewPos -> {
            Intent intent = new Intent(getContext(),CardMoreActivity.class);
            intent.putExtra("INTENT_KEY_HOME_CARD_DATA",mCardAdapter.getItem(itemViewPos));
            startActivity(intent);
        });
        // headPosition selects the card, and itemPosition selects the module inside that card's
        // module list.
        mCardAdapter.setItemItemClickListener((recyclerView, headItemView, headPosition, itemRecyclerView, itemView, itemPosition) ->
                openModule(mCardAdapter.getData().get(headPosition).getModuleList().get(itemPosition)));
        mCardRV.setAdapter(mCardAdapter);

        ImmersionBar.setTitleBar(getAttachActivity(),mToolbar,mTitleBar);

        setViewListener();
        // This observer is removed again in onDestroy.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this,this);
    }

    private void openModule(ModuleBean appBean){
        mOpenApplicationManager.openApp(appBean);
    }

    /**
     * Holds the banner items currently shown. initBanner compares each new list against it so that
     * an unchanged carousel is not rebuilt.
     */
    List<BannerBean> bannerList ;

    @Override
    protected void initData() {
        // Created only when null, so a repeated initData keeps the banners already recorded.
        if (bannerList == null){
            bannerList = new ArrayList<>();
        }
        // Cached data is shown first, and getHomeCacheDataSuccess then schedules the network
        // refresh.
        mHomeController.getHomeCacheData();
    }

    @Override
    public void getHomeCacheDataSuccess(HomeBean homeBean) {
        getHomeDataSuccess(homeBean);
        // Two seconds after the cache is shown, a network fetch starts through the same path as a
        // pull-to-refresh.
        postDelayed(() -> onRefresh(mRefreshLayout),2000);
    }

    @Override
    public synchronized void getHomeDataSuccess(HomeBean homeBean) {
        // Ends the refresh animation whether this data came from the cache or from a network
        // fetch.
        mRefreshLayout.finishRefresh();
        // Appends the More placeholder at the end of the module list. The module click handler
        // depends on it being the last position.
        homeBean.getModuleList().add(homeBean.getModuleList().size(),new ModuleBean("更多"));
        mModuleAdapter.setData(homeBean.getModuleList());
        initBanner(homeBean);// 初始化banner
        initBlockCount(homeBean);
        initUpdate(homeBean); // 初始化更新
        mCardAdapter.setData(homeBean.getCardList());
    }

    UpdateDialog.Builder updateDialog;

    /**
     * Shows the dialog only when the server's version code is above the fixed threshold and the
     * dialog has not been dismissed yet. The builder is created once; later calls only refresh its
     * version name and size, force flag, log and download URL before showing it again.
     */
    private void initUpdate(HomeBean homeBean){
        AndroidInfoBean androidInfoBean = homeBean.getVersionInfo().getAndroidInfoBean();
        //这里判断的是版本号
        if (androidInfoBean.getVersionCode() <= 250722 || !isFirstIn)
        {
            return;
        }


        if (updateDialog == null){
            updateDialog = new UpdateDialog.Builder(getContext())
                    .addOnDismissListener(dialog -> isFirstIn = false )
                    .setVersionName(getString(R.string.update_version_size, androidInfoBean.getVersionName(), androidInfoBean.getPackSize()))
                    .setForceUpdate(androidInfoBean.isForced())
                    .setUpdateLog(androidInfoBean.getContent())
                    .setDownloadUrl(androidInfoBean.getDownload())
            ;
            updateDialog.show();
        }else {
            updateDialog
                    .setVersionName(getString(R.string.update_version_size, androidInfoBean.getVersionName(), androidInfoBean.getPackSize()))
                    .setForceUpdate(androidInfoBean.isForced())
                    .setUpdateLog(androidInfoBean.getContent())
                    .setDownloadUrl(androidInfoBean.getDownload())
                    .show();
        }

    }

    private void initBlockCount(HomeBean homeBean){
        String news = homeBean.getCount().getNews();
        // An empty or "0" count hides both badges with INVISIBLE, which keeps their layout space.
        // Otherwise the header badge and the collapsed-bar badge show the same text.
        if (TextUtils.isEmpty(news) || "0".equals(news)) {
            headBlockFL.setVisibility(View.INVISIBLE);
            blockFL.setVisibility(View.INVISIBLE);
        }else {
            headBlockFL.setVisibility(View.VISIBLE);
            headBlockTV.setText(homeBean.getCount().getNews());
            blockFL.setVisibility(View.VISIBLE);
            blockTV.setText(homeBean.getCount().getNews());
        }
    }

    private Banner mHomeBanner;
    private FrameLayout mBannerFL;

    /**
     * Rebuilds the banner only when the new list differs from bannerList in size or in any element
     * by equals. A null or empty list hides the whole banner frame instead.
     */
    private void initBanner(HomeBean homeBean){
        boolean isSame ;
        if(homeBean.getBannerList() != null && homeBean.getBannerList().size() > 0 ){
            int count = 0 ;//记录数量
            // count reaches bannerList.size() only if the loop gets to the last index without a
            // mismatch. For example, old [A,B] with new [A,B] gives count 2 and no rebuild. New
            // [A,C] breaks at index 1, leaving count 0, so the banner is rebuilt.
            if (bannerList.size() == homeBean.getBannerList().size()){
                for (int i = 0; i < bannerList.size(); i++) {
                    if (! bannerList.get(i).equals(homeBean.getBannerList().get(i))){
                        break;
                    }
                    if (i == bannerList.size()-1){
                        count = bannerList.size();
                    }
                }
            }
            // An empty bannerList never counts as the same, so the first non-empty list always
            // builds the banner.
            isSame = bannerList.size() > 0 && count == bannerList.size();
            if (!isSame) {
                L.e("重新设置了Banner");
                mBannerFL.setVisibility(View.VISIBLE);
                bannerList.clear();
                // The items are copied into the existing list rather than keeping the HomeBean's
                // own list.
                bannerList.addAll(homeBean.getBannerList());
                setBanner(bannerList);
            }
        }else {
            mBannerFL.setVisibility(View.GONE);
        }
    }

    private void setBanner(List<BannerBean> bannerList){
        IndicatorView indicatorView = new IndicatorView(getActivity())
                .setIndicatorStyle(4)//指示器样式
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSpacing(3f)
                .setIndicatorSelectedRatio(3)
                .setIndicatorSelectedRadius(2)
                .setIndicatorColor(Color.WHITE)//设置未被选中颜色
                .setIndicatorSelectorColor(Color.WHITE);//设置选中颜色
        // The indicator dot count is taken from the same list that is passed to setPages, so dots
        // and pages match.
        indicatorView.initIndicatorCount(bannerList.size());
        mHomeBanner.setIndicator(indicatorView)//添加指示器
                .setAutoPlay(true)
                .setAutoTurningTime(3000)
                .setHolderCreator((context, position, item) -> {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideApp.with(getContext())
                            .load(((BannerBean) item).getImg())
                            .into(imageView);
                    imageView.setOnClickListener(v -> {
                        BannerBean bannerBean = (BannerBean) item;
                        openModule(new ModuleBean(bannerBean.getDsc(), bannerBean.getUrl(),bannerBean.isOpen()));
                    });
                    return imageView;
                }).setPages(bannerList);
    }

    private CardAdapter mCardAdapter;

    private RecyclerView mModuleRV , mCardRV;
    private ModuleAdapter mModuleAdapter;

    private SmartRefreshLayout mRefreshLayout;

    private void setViewListener(){
        // Header shortcuts and their collapsed-bar twins share handlers: onClick maps each pair of
        // ids to the same action.
        setOnClickListener(R.id.fragment_home_header_scan_ll,R.id.fragment_home_header_pay_ll,
                R.id.fragment_home_header_card_ll,R.id.fragment_home_header_backlog_ll,R.id.fragment_home_header_feedback_ll,
                R.id.fragment_home_header_root_feedback1_ll,R.id.fragment_home_header_root_scan_ll,R.id.fragment_home_header_root_pay_ll,
                R.id.fragment_home_header_root_card_ll,R.id.fragment_home_header_root_search1_ll,
                R.id.fragment_home_header_root_search2_ll,R.id.fragment_home_header_root_backlog_fl,R.id.fragment_home_header_root_tool_ll);


        // Cross-fades the search bar and the collapsed menu row over the first title-bar height of
        // scrolling, split at half that height. With a 100px title bar: offset 0 shows only
        // search, offset 25 gives search alpha (50-25)/50 = 0.5, offset 75 gives menu alpha
        // 1-(100-75)/50 = 0.5, and offset 100 or more shows only the menu. Whichever view is at
        // alpha 0 is set GONE.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            final int scrollMaxHeight = mTitleBar.getHeight();
            final int scrollMaxHeightCenter = mTitleBar.getHeight() / 2;
            // AppBarLayout reports upward scrolling as a negative offset, so the absolute value is
            // the distance scrolled.
            verticalOffset = Math.abs(verticalOffset);
            if (verticalOffset <= 0){
                searchRootLL.setAlpha(1);
                menuRootTopLL.setAlpha(0);
                searchRootLL.setVisibility(View.VISIBLE);
                if (menuRootTopLL.getVisibility() == View.VISIBLE){
                    menuRootTopLL.setVisibility(View.GONE);
                }
            }else if (verticalOffset > 0 && verticalOffset<scrollMaxHeightCenter+1){
                if(searchRootLL.getVisibility() == View.GONE){
                    searchRootLL.setVisibility(View.VISIBLE);
                }
                float details = (scrollMaxHeightCenter - verticalOffset)/(float)scrollMaxHeightCenter;
                searchRootLL.setAlpha(details);
                if (menuRootTopLL.getVisibility() == View.VISIBLE){
                    menuRootTopLL.setVisibility(View.GONE);
                }
                menuRootTopLL.setAlpha(0);
            }else if(verticalOffset > scrollMaxHeightCenter && verticalOffset <= scrollMaxHeight){
                searchRootLL.setAlpha(0);
                if (searchRootLL.getVisibility() == View.VISIBLE){
                    searchRootLL.setVisibility(View.GONE);
                }
                if(menuRootTopLL.getVisibility() == View.GONE){
                    menuRootTopLL.setVisibility(View.VISIBLE);
                }
                float details = (scrollMaxHeight - verticalOffset)/(float)scrollMaxHeightCenter;
                menuRootTopLL.setAlpha(1 - details);
            }else {
                if (menuRootTopLL.getVisibility() == View.GONE){
                    menuRootTopLL.setVisibility(View.VISIBLE);
                }
                menuRootTopLL.setAlpha(1);
                searchRootLL.setAlpha(0);
                if (searchRootLL.getVisibility() == View.VISIBLE){
                    searchRootLL.setVisibility(View.GONE);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fragment_home_header_backlog_ll :
            case R.id.fragment_home_header_root_backlog_fl :
                openBlockBack();
                break;
            case R.id.fragment_home_header_card_ll :
            case R.id.fragment_home_header_root_card_ll:
                openSchoolCard();
                break;
            case R.id.fragment_home_header_feedback_ll:
            case R.id.fragment_home_header_root_feedback1_ll:
                openFeedback();
                break;
            case R.id.fragment_home_header_pay_ll :
            case R.id.fragment_home_header_root_pay_ll:
                openCodePay();
                break;
            case R.id.fragment_home_header_root_scan_ll :
            case R.id.fragment_home_header_scan_ll:
                openScan();
                break;
            case R.id.fragment_home_header_root_search1_ll :
            case R.id.fragment_home_header_root_search2_ll:
                openSearch();
                break;
            case R.id.fragment_home_header_root_tool_ll:
                // The overflow menu is anchored below menuLL and reuses the header actions. It
                // adds the identity code, which has no header shortcut.
                new HomeMenuPopup.Builder(getContext())
                        .setBackgroundDimAmount(0.3f)
                        .setListener((BasePopupWindow popupWindow, int viewId) -> {
                            switch (viewId){
                                case R.id.popup_home_menu_card_ll :
                                    openSchoolCard();
                                    break;
                                case R.id.popup_home_menu_payment_ll :
                                    openCodePay();
                                    break;
                                case R.id.popup_home_menu_identity_ll:
                                    openCodeUser();
                                    break;
                                case R.id.popup_home_menu_scan_ll:
                                    openScan();
                            }
                        }).showAsDropDown(menuLL);
                break;
        }
    }

    private void openScan() {
        // Camera permission is required before the scan screen opens. A partial grant only shows a
        // toast, and a permanent denial sends the user to the app's permission settings.
        XXPermissions.with(getAttachActivity())
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            toast("请授予全部权限再使用该功能");
                            return;
                        }
                        postAtTime(() -> startActivity(ScanTempActivity.class),1000);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            toast("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getAttachActivity());
                        } else {
                            toast("获取权限失败");
                        }
                    }
                });
    }

    private void openCodePay(){
        Bundle bundle = new Bundle();
        // This opens the same screen as openCodeUser; only the CODE_TYPE value in the bundle
        // differs.
        bundle.putString("CODE_TYPE","CODE_TYPE_VALUE_PAY");
        mOpenApplicationManager.openActivity(PayCodeActivity.class,bundle,false);
    }
    private void openCodeUser(){
        Bundle bundle = new Bundle();
        bundle.putString("CODE_TYPE","CODE_TYPE_VALUE_USER");
        mOpenApplicationManager.openActivity(PayCodeActivity.class,bundle,false);
    }
    private void openSchoolCard(){
        // Opened as a module with a fixed URL and open flag false, the same route used for
        // server-supplied modules.
        ModuleBean moduleBean = new ModuleBean("校园卡","https://card.campus.example/auth/cas/redirect/app",false);
        mOpenApplicationManager.openApp(moduleBean);
    }

    private void openBlockBack(){
        ModuleBean moduleBean = new ModuleBean("待办","http://ehall.campus.example/api/login/app-login?redirect=http://ehall.campus.example/v2/matter/m_index",false);
        mOpenApplicationManager.openApp(moduleBean);
    }

    private void openFeedback(){
        mOpenApplicationManager.openActivity(FeedbackActivity.class,false);
    }

    private void openSearch(){
        startActivity(SearchActivity.class);
        // Replaces the default transition with the search window animations. It has to follow
        // startActivity so that it applies to that transition.
        getActivity().overridePendingTransition(R.anim.search_in_window,R.anim.search_out_window);
    }



    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        L.e("onRefresh -- >> ");
        // The presenter replies through getHomeDataSuccess or onError, and both finish the refresh
        // animation.
        mHomeController.getHomeData();
    }

    /**
     * Set when a login change arrives while the fragment is not resumed. onResume consumes it with
     * one refresh and clears it.
     */
    private boolean isHasNewData;

    @Override
    public void updateLoginStateChangeStatus(Object sender, LoginSuccessBean loginSuccessBean) {
        if (isResumed()){
            L.e("onRefresh -updateLoginStateChangeStatus- >> ");
            // autoRefresh starts only when no refresh is running, so back-to-back login events do
            // not start a second one.
            if (mRefreshLayout.getState().equals(RefreshState.None))
                mRefreshLayout.autoRefresh();
        }else {
            isHasNewData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHasNewData){
            onRefresh(mRefreshLayout);
            isHasNewData = false ;
        }
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        mRefreshLayout.finishRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_home;
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer added in initView, so LoginStateManager no longer calls into
        // this destroyed fragment.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean statusBarDarkFont() {
        // Dark status bar text is used only while the collapsing layout is showing its scrim.
        return mCollapsingToolbarLayout.isScrimsShown();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

}
