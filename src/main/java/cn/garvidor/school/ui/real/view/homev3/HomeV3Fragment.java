/*
 * Drives a scrolling home screen made of a module grid, image and ywtb banners, yqfk, hot, action
 * and random module lists, a schedule block and tabbed news pages, each filled from presenter
 * callbacks. initData wires the adapters, asks the presenters for cached data, registers for login
 * changes and schedules a network refresh two seconds later. onRefresh, which also runs on every
 * resume, on pull-to-refresh and on login changes, requests fresh data through the same
 * presenters. Each success callback rebuilds its section and may set a readiness flag; initGuide
 * starts a five-page first-run guide once home, schedule, ywtb and logged-in user data have all
 * arrived. Clicks on fixed views and popup items go through onClick, and most items end in
 * openModule, which hands a ModuleBean to the inherited application manager.
 */
package cn.garvidor.school.ui.real.view.homev3;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garvidor.newbieguide.NewbieGuide;
import cn.garvidor.newbieguide.core.Controller;
import cn.garvidor.newbieguide.listener.OnPageChangedListener;
import cn.garvidor.newbieguide.model.GuidePage;
import cn.garvidor.newbieguide.model.HighLight;
import cn.garvidor.newbieguide.model.RelativeGuide;
import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseFragmentAdapter;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.ui.real.bean.AndroidInfoBean;
import cn.garvidor.school.ui.real.bean.BannerBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2ActionBean;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.HomeV2NewsBean;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleBean;
import cn.garvidor.school.ui.real.bean.HomeV2YQFKBean;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBItemBean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.bean.VersionInfoBean;
import cn.garvidor.school.ui.real.beanv2.AdDataBean;
import cn.garvidor.school.ui.real.controller.IHomeMenuContract;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.HomeMenuContractImpl;
import cn.garvidor.school.ui.real.controller.impl.MineContractImpl;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.home.ModuleAdapter;
import cn.garvidor.school.ui.real.view.home.SearchActivity;
import cn.garvidor.school.ui.real.view.home2.AdvertDialog;
import cn.garvidor.school.ui.real.view.home2.HomeActionAdapter;
import cn.garvidor.school.ui.real.view.home2.HomeHotAdapter;
import cn.garvidor.school.ui.real.view.home2.HomeMenu2Popup;
import cn.garvidor.school.ui.real.view.home2.HomeRandomAdapter;
import cn.garvidor.school.ui.real.view.home2.HomeScheduleAdapter;
import cn.garvidor.school.ui.real.view.home2.HomeYqfkAppAdapter;
import cn.garvidor.school.ui.real.view.home2.ModuleAllActivity;
import cn.garvidor.school.ui.real.view.home2.ModuleAllModuleMoreItemActivity;
import cn.garvidor.school.ui.real.view.home2.NewsFragment;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.scan.ScanTempActivity;
import cn.garvidor.school.ui.real.view.setting.FeedbackActivity;
import cn.garvidor.school.ui.real.view.setting.UpdateDialog;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.utils.DateUtil;
import cn.garvidor.school.utils.ScreenUtil;
import cn.garvidor.school.widget.layout.RatioFrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.IndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements the three presenter view contracts so their results arrive as the get...Success and
 * onError callbacks below, plus the refresh and login-state listeners.
 */
public final class HomeV3Fragment
        extends AbsFragment<HomeActivity>
        implements OnRefreshListener,
        ISystemContract.IView,
        IMineContract.IView,
        IHomeMenuContract.IView,
        LoginStateChangeObserver {

    private TitleBar mTitleBar;
    /**
     * Its height is stored in mHeightTitleBar after layout; the guide subtracts it when scrolling
     * the schedule block under this bar.
     */
    private TitleBar mTopTitleBar;

    private LinearLayout mSearchLL;
    private LinearLayout mLoginLL;

    /**
     * Its scroll position decides the status-bar font flag, the go-top button and whether news
     * pages may scroll; the guide also scrolls it directly.
     */
    private NestedScrollView mNestedScrollView;

    /**
     * The header's laid-out height is the scroll threshold past which the go-top button appears.
     */
    private LinearLayout mHeaderLL;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private RecyclerView mModuleRV;
    private RecyclerView mYqfkAppRV;
    private RecyclerView mHotRV;
    private RecyclerView mRandomRV;
    private CardView mYwtbCV;
    private Banner mYwtbBanner;
    private RatioFrameLayout mImageBannerRFL;
    private Banner mHomeImageBanner;
    private RecyclerView mActionRV;
    private LinearLayout mScheduleLL;
    private AppCompatTextView mScheduleTV;
    private RecyclerView mScheduleRV;
    private AppCompatTextView mYqfkTitleTV;
    private AppCompatTextView mYqfkHintTV;
    private LinearLayout mYqfkCountLL;
    private AppCompatTextView mYqfkTitle1TV;
    private AppCompatTextView mYqfkHint1TV;
    private AppCompatTextView mYqfkTitle2TV;
    private AppCompatTextView mYqfkHint2TV;
    private AppCompatTextView mYqfkTitle3TV;
    private AppCompatTextView mYqfkHint3TV;
    private LinearLayout mYqfkLL;

    private LinearLayout mRandomLL;

    private AppCompatTextView mActionTitleTV;
    private AppCompatTextView mActionMoreTV;
    private LinearLayout mActionLL;

    private LinearLayout mNewsLL;

    private AppCompatImageView mMenuIV;
    private AppCompatImageView mGoTopIV;

    private SmartRefreshLayout mRefreshLayout;

    private DataManager mDataManager;
    /**
     * Built on the first qualifying version check and reused on later ones with its fields
     * overwritten.
     */
    private UpdateDialog.Builder updateDialog;
    private IMineContract.Presenter mMineContract;
    private ISystemContract.Presenter mHomeController;
    private IHomeMenuContract.Presenter mHomeMenuContract;

    private ModuleAdapter mModuleAdapter;
    private HomeHotAdapter mHotAdapter;
    private HomeYqfkAppAdapter mYqfkAppAdapter;
    private HomeRandomAdapter mRandomAdapter;
    private HomeActionAdapter mActionAdapter;
    private HomeScheduleAdapter mScheduleAdapter;

    /**
     * The pages last given to each banner; new data is compared against these so a banner is
     * rebuilt only when its content changes.
     */
    private List<BannerBean> mBannerImageList;
    private List<HomeV2YWTBItemBean> mBannerYwtbList;

    /**
     * Set only when the yqfk bean has modules, and opened by a click on mYqfkHintTV.
     */
    private MoreBean mYqfkMoreBean;

    /**
     * Replaced by initTabData whenever a non-empty news list arrives; it stays null before that,
     * which the scroll listener checks.
     */
    private BaseFragmentAdapter<AbsFragment> mPagerAdapter;
    private List<NewsFragment> mNewsFragmentList;
    private List<HomeV2NewsBean> mNewsDataList;

    /**
     * Readiness flags for the guide: initGuide proceeds only when all four are true, and mIsFirst
     * limits it to one start per fragment instance.
     */
    private boolean mHomeDataSuccess = false;
    private boolean mScheduleSuccess = false;
    private boolean mYwtbSuccess = false;
    private boolean mUserInfoSuccess = false;
    private boolean mIsFirst = true;

    private boolean isHasNewData;

    /**
     * mMoreList holds the full common-module list from the last home data; mRandomList is the
     * subset currently shown, redrawn from mMoreList.
     */
    private List<ModuleBean> mMoreList;
    private List<ModuleBean> mRandomList;

    /**
     * Window coordinates of the schedule block; index 1, its y value, decides how far the guide
     * scrolls.
     */
    int[] mLocationSchedule = new int[2];
    private int mHeightSchedule;
    private int mHeightTitleBar;
    /**
     * Highlight rectangles handed to the guide pages; they are updated in place with set() so a
     * page sees positions measured just before it shows.
     */
    private RectF mRectFSchedule;
    private RectF mRectFMore;

    /**
     * 1 means dark status-bar font and 0 light; setStatusBarFont reapplies only when
     * mStatusBarFont differs from mLastStatusBarFont.
     */
    private int mStatusBarFont = 1;
    private int mLastStatusBarFont = 1;

    /**
     * Stays 0 until the header has been laid out, so until then every scroll position counts as
     * past the header and shows the go-top button.
     */
    private int mHeaderHeight = 0;

    /**
     * Targets for the schedule and action "more" links, taken from the latest beans.
     */
    private String mScheduleUrl = "";
    private String mActionUrl = "";

    /**
     * Cleared when the update dialog is dismissed; after that initUpdate shows nothing more in
     * this fragment instance.
     */
    private boolean isFirstIn = true;

    /**
     * Keeps a second ad dialog from opening in this fragment instance.
     */
    private boolean isAdShowed = false;

    public static HomeV3Fragment newInstance() {
        return new HomeV3Fragment();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Registers the presenters and keeps typed references: mHomeController for home, ywtb and
        // schedule data, mMineContract for user info and mHomeMenuContract for ad data.
        addToPresenters(mHomeController = new SystemContractImpl());
        addToPresenters(mMineContract = new MineContractImpl());
        addToPresenters(mHomeMenuContract = new HomeMenuContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_home_v4;
    }

    @Override
    protected void initView() {
        // 顶部搜索
        mSearchLL = findViewById(R.id.fragment_home_search_top_ll);
        mLoginLL = findViewById(R.id.fragment_home_go_top_login_ll);
        // Hidden until getUserInfoSuccess reports a logged-out user.
        mLoginLL.setVisibility(View.GONE);

        //顶部标题栏
        mTitleBar = findViewById(R.id.fragment_home_TitleBar);
        mTopTitleBar = findViewById(R.id.fragment_home_top_TitleBar);
        // Both title bars get status-bar padding through ImmersionBar.
        ImmersionBar.setTitleBar(getAttachActivity(), mTopTitleBar);
        ImmersionBar.setTitleBar(getAttachActivity(), mTitleBar);

        mNestedScrollView = findViewById(R.id.fragment_home_scroll_sv);

        mHeaderLL = findViewById(R.id.fragment_home_head_ll);

        //模块RV
        mModuleRV = findViewById(R.id.fragment_home_module_rv);

        mRefreshLayout = findViewById(R.id.SmartRefreshLayout);

        mMenuIV = findViewById(R.id.fragment_home_menu_top_iv);
        // 顶部icon
        ImageView scanIV = findViewById(R.id.fragment_home_scan_iv);
        // The top-row icons are drawable resources loaded through the app's Glide module.
        GlideApp.with(this).load(R.drawable.ic_nuaa_scan).into(scanIV);
        ImageView codeIV = findViewById(R.id.fragment_home_code_iv);
        GlideApp.with(this).load(R.drawable.ic_nuaa_code).into(codeIV);
        ImageView cardIV = findViewById(R.id.fragment_home_card_iv);
        GlideApp.with(this).load(R.drawable.ic_nuaa_card).into(cardIV);
        ImageView campusIndexIV = findViewById(R.id.fragment_home_campus_index_iv);
        GlideApp.with(this).load(R.drawable.ic_nuaa_campus_index).into(campusIndexIV);

        // 应时常用模块
        mYqfkTitleTV = findViewById(R.id.fragment_home_yqfk_title_tv);
        mYqfkHintTV = findViewById(R.id.fragment_home_yqfk_hint_tv);
        mYqfkCountLL = findViewById(R.id.fragment_home_yqfk_count_list_ll);
        mYqfkLL = findViewById(R.id.fragment_home_yqfk_ll);
        mYqfkTitle1TV = findViewById(R.id.fragment_home_yqfk_count_title_1_tv);
        mYqfkHint1TV = findViewById(R.id.fragment_home_yqfk_count_hint_1_tv);
        mYqfkTitle2TV = findViewById(R.id.fragment_home_yqfk_count_title_2_tv);
        mYqfkHint2TV = findViewById(R.id.fragment_home_yqfk_count_hint_2_tv);
        mYqfkTitle3TV = findViewById(R.id.fragment_home_yqfk_count_title_3_tv);
        mYqfkHint3TV = findViewById(R.id.fragment_home_yqfk_count_hint_3_tv);
        mYqfkAppRV = findViewById(R.id.fragment_home_yqfk_app_rv);

        // 热门
        mHotRV = findViewById(R.id.fragment_home_hot_rv);

        // 随机
        mRandomLL = findViewById(R.id.fragment_home_random_module_ll);
        mRandomRV = findViewById(R.id.fragment_home_random_module_rv);

        // 移动通办
        mYwtbCV = findViewById(R.id.fragment_home_ywtb_cv);
        mYwtbBanner = findViewById(R.id.fragment_home_ywtb_banner);

        // Banner
        mImageBannerRFL = findViewById(R.id.fragment_home_image_banner_rfl);
        mHomeImageBanner = findViewById(R.id.fragment_home_image_banner);

        // 常用
        mActionRV = findViewById(R.id.fragment_home_action_rv);

        // 校历
        mScheduleLL = findViewById(R.id.fragment_home_schedule_ll);
        mScheduleTV = findViewById(R.id.fragment_home_schedule_tv);
        mScheduleRV = findViewById(R.id.fragment_home_schedule_rv);

        mActionTitleTV = findViewById(R.id.fragment_home_action_title_tv);
        mActionMoreTV = findViewById(R.id.fragment_home_action_more_tv);
        mActionLL = findViewById(R.id.fragment_home_action_ll);

        // 新闻
        mNewsLL = findViewById(R.id.fragment_home_news_ll);
        mTabLayout = findViewById(R.id.fragment_home_news_tab);
        mViewPager = findViewById(R.id.fragment_home_news_vp);

        mGoTopIV = findViewById(R.id.fragment_home_go_top_iv);

        // Queues post-layout measurements; getHomeV2DataSuccess repeats them after the content
        // changes size.
        getViewsHeight();

        initListener();
    }

    /**
     * Reads sizes only after layout has run, through view.post, since views report zero size
     * before their first layout pass. The news ViewPager gets a fixed height, and the header and
     * top title bar heights are stored for the scroll listener and the guide.
     */
    private void getViewsHeight() {
        mTabLayout.post(() -> {
            ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
            // Screen height minus four tab heights, e.g. a 2000 px screen with 100 px tabs gives
            // the pager 1600 px.
            layoutParams.height = ScreenUtil.getScreenHeightPx(getAttachActivity()) - mTabLayout.getHeight() - mTabLayout.getHeight() * 3;
            mViewPager.setLayoutParams(layoutParams);
        });
        // mHeaderHeight keeps its old value, 0 at first, until this runs.
        mHeaderLL.post(() -> mHeaderHeight = mHeaderLL.getHeight());
        mTopTitleBar.post(() -> mHeightTitleBar = mTopTitleBar.getHeight());
    }

    @Override
    protected void initData() {
        // Adapters below are created only when null, so a repeated initData reuses them and only
        // rebinds listeners and RecyclerViews.
        mDataManager = DataManager.getInstance();

        // 模块
        if (mModuleAdapter == null) {
            mModuleAdapter = new ModuleAdapter(getAttachActivity(), 5);
        }
        mModuleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            // The last item is the "全部" entry that getHomeV2DataSuccess appends, so it opens the
            // full module screen instead of a module.
            if (position == mModuleAdapter.getData().size() - 1) {
                startActivityForResult(ModuleAllActivity.class, (resultCode, data) -> {
                    // 模块有变动时刷新
                    if (resultCode == 3001) {
                        // Re-renders from the bean held by DataManager instead of waiting for a
                        // network refresh; 3001 is the only result code acted on.
                        getHomeV2DataSuccess(DataManager.getInstance().getHomeV2Bean());
                    }
                });
            } else {
                openModule(mModuleAdapter.getData().get(position));
            }
        });
        mModuleRV.setAdapter(mModuleAdapter);

        // 应时常用模块
        if (mYqfkAppAdapter == null) {
            mYqfkAppAdapter = new HomeYqfkAppAdapter(getAttachActivity());
        }
        mYqfkAppAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                openModule(mYqfkAppAdapter.getData().get(position)));
        mYqfkAppRV.setAdapter(mYqfkAppAdapter);

        // 热门
        if (mHotAdapter == null) {
            mHotAdapter = new HomeHotAdapter(getAttachActivity());
        }
        mHotAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                openModule(mHotAdapter.getData().get(position)));
        mHotRV.setAdapter(mHotAdapter);

        // 随机
        if (mRandomAdapter == null) {
            mRandomAdapter = new HomeRandomAdapter(getAttachActivity());
        }
        mRandomAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                openModule(mRandomAdapter.getData().get(position)));
        mRandomRV.setAdapter(mRandomAdapter);

        // 常用
        if (mActionAdapter == null) {
            mActionAdapter = new HomeActionAdapter(getAttachActivity());
        }
        // Action items wrap a ModuleBean, which is unwrapped before opening.
        mActionAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                openModule(mActionAdapter.getData().get(position).getModuleBean()));
        mActionRV.setAdapter(mActionAdapter);

        // 校历
        if (mScheduleAdapter == null) {
            mScheduleAdapter = new HomeScheduleAdapter(getAttachActivity());
        }
        // No click listener is set on schedule items.
        mScheduleRV.setAdapter(mScheduleAdapter);

        // 初始化数据
        if (mBannerYwtbList == null) {
            // These lists are created once; later code clears and refills the same instances.
            mBannerYwtbList = new ArrayList<>();
        }
        if (mBannerImageList == null) {
            mBannerImageList = new ArrayList<>();
        }
        if (mMoreList == null) {
            mMoreList = new ArrayList<>();
        }
        if (mRandomList == null) {
            mRandomList = new ArrayList<>();
        }

        // 获取数据
        mHomeController.getHomeV2CacheData();
        mHomeController.getHomeYwtbCacheData();
        mHomeController.getHomeScheduleCacheData();

        // 添加观察者到管理器
        LoginStateManager.getInstance().addLoginStateChangeObserver(HomeV3Fragment.this, this);

        // The cache requests above let the page fill before this network refresh, which is queued
        // for two seconds after startup; onResume also calls onRefresh.
        postDelayed(() -> this.onRefresh(mRefreshLayout), 2000);
    }

    /**
     * Starts the first-run guide once all four readiness flags are set; mIsFirst is cleared first,
     * so later callbacks that call this again do nothing. Measurement runs in a post on mModuleRV
     * so its children have been laid out. Pages in order: the search bar, the last module item,
     * the schedule block, the activity's center view and its message view.
     */
    private void initGuide() {
        if (mHomeDataSuccess && mScheduleSuccess && mYwtbSuccess && mUserInfoSuccess && mIsFirst){
            mIsFirst = false;
            mModuleRV.post(new Runnable() {
                @Override
                public void run() {
                    // The child at index itemCount - 1 is taken as the "全部" item's view, and its
                    // on-screen rect becomes the page 1 highlight.
                    View childAt = mModuleRV.getChildAt(mModuleAdapter.getItemCount()-1);
                    Rect rectMore = new Rect();
                    childAt.getGlobalVisibleRect(rectMore);
                    mRectFMore = new RectF(rectMore);
                    // The schedule rect starts empty and is filled only when page 2 opens, after
                    // the block has been scrolled into view.
                    Rect rectSchedule = new Rect();
                    mRectFSchedule = new RectF(rectSchedule);
                    // The center and message views come from HomeActivity and are measured once
                    // here, with no later update.
                    View centerView = getAttachActivity().getCenterView();
                    Rect rectCenter = new Rect();
                    centerView.getGlobalVisibleRect(rectCenter);
                    RectF rectFCenter = new RectF(rectCenter);
                    View messageView = getAttachActivity().getMessageView();
                    Rect rectMessage = new Rect();
                    messageView.getGlobalVisibleRect(rectMessage);
                    RectF rectFMessage = new RectF(rectMessage);

                    // The guide's label is the app version name and alwaysShow is off, so whether
                    // it appears again is left to the guide library per label.
                    NewbieGuide.with(HomeV3Fragment.this)
                            .setLabel(AppConfig.getVersionName())
                            .alwaysShow(false)
                            .setOnPageChangedListener(new OnPageChangedListener() {
                                @Override
                                public void onPageChanged(int i, Controller controller) {
                                    // Page indexes count from zero: 1 is the more item, 2 the
                                    // schedule and 3 the center view; rects are refreshed in place
                                    // because the highlights hold these same objects.
                                    if (i == 1) {
                                        mModuleRV.getChildAt(mModuleAdapter.getItemCount()-1).getGlobalVisibleRect(rectMore);
                                        mRectFMore.set(rectMore);
                                    }
                                    if (i == 2) {
                                        mLocationSchedule = new int[2];
                                        mHeightSchedule = mScheduleLL.getHeight();//获取高度
                                        mScheduleLL.getLocationInWindow(mLocationSchedule);//获取在当前窗口内的绝对坐标

                                        // Scrolls so the schedule block sits just below the top
                                        // title bar, e.g. a window y of 1200 and a 150 px bar
                                        // scroll the content to 1050.
                                        mNestedScrollView.scrollTo(0, mLocationSchedule[1]-mHeightTitleBar);

                                        // Measured after the scroll so the rect matches the
                                        // block's new screen position.
                                        mScheduleLL.getGlobalVisibleRect(rectSchedule);
                                        mRectFSchedule.set(rectSchedule);
                                    }
                                    if (i == 3) {
                                        // Page 3 highlights views outside the scroll view, so the
                                        // content returns to the top.
                                        mNestedScrollView.scrollTo(0, 0);
                                    }
                                }
                            })
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(mSearchLL, HighLight.Shape.ROUND_RECTANGLE, 5, 10,
                                            new RelativeGuide(R.layout.view_guide_search, Gravity.BOTTOM, 0) {
                                                @Override
                                                protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container, View anchor) {
                                                    // Places the hint 30 px below the search bar and
                                                    // centres it horizontally.
                                                    marginInfo.topMargin = marginInfo.topMargin + 30;
                                                    marginInfo.rightMargin = 0;
                                                    marginInfo.leftMargin = 0;
                                                    marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                }
                                            })
                                    .setLayoutRes(R.layout.view_guide_next)
                                    .setOnLayoutInflatedListener((view, controller) -> {
                                        // 跳过操作
                                        view.findViewById(R.id.view_guide_next_tv).setOnClickListener(v -> {
                                            // Skipping resets the scroll, which page 2 may have
                                            // moved, and removes the whole guide.
                                            mNestedScrollView.scrollTo(0, 0);
                                            controller.remove();
                                        });
                                    })
                            )
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(mRectFMore, HighLight.Shape.ROUND_RECTANGLE, 5,
                                            new RelativeGuide(R.layout.view_guide_more, Gravity.BOTTOM, 0) {
                                                @Override
                                                protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container, View anchor) {
                                                    // Offsets follow itemCount % 5, the same 5 passed to
                                                    // ModuleAdapter: remainder 0 gives a left margin of
                                                    // two item widths, 1 and 2 use a right margin and
                                                    // swap in the top-left arrow image, 3 adds nothing,
                                                    // 4 one width. For example, 12 items leave remainder
                                                    // 2, so rightMargin becomes one item width.
                                                    View childAt = mModuleRV.getChildAt(mModuleAdapter.getItemCount()-1);
                                                    int marginLeft = 0;
                                                    int marginRight = 0;
                                                    int width = childAt.getWidth();
                                                    int itemCount = mModuleAdapter.getItemCount();
                                                    if (itemCount % 5 == 0) {
                                                        marginLeft = width * 2;
                                                    } else if (itemCount % 5 == 1) {
                                                        marginLeft = 0;
                                                        marginRight = width * 2;
                                                        AppCompatImageView imageView = anchor.findViewById(R.id.view_guide_img_iv);
                                                        imageView.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                    } else if (itemCount % 5 == 2) {
                                                        marginLeft = 0;
                                                        marginRight = width * 1;
                                                        AppCompatImageView imageView = anchor.findViewById(R.id.view_guide_img_iv);
                                                        imageView.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                    } else if (itemCount % 5 == 3) {
                                                        marginLeft = 0;
                                                    } else if (itemCount % 5 == 4) {
                                                        marginLeft = width * 1;
                                                    }

                                                    // The same 30 px gap below the highlight as on the
                                                    // other pages.
                                                    marginInfo.topMargin = marginInfo.topMargin + 30;
                                                    marginInfo.leftMargin = marginLeft;
                                                    marginInfo.rightMargin = marginRight;

                                                }
                                            })
                                    .setLayoutRes(R.layout.view_guide_next)
                                    .setOnLayoutInflatedListener((view, controller) -> {
                                        // 跳过操作
                                        view.findViewById(R.id.view_guide_next_tv).setOnClickListener(v -> {
                                            mNestedScrollView.scrollTo(0, 0);
                                            controller.remove();
                                        });
                                    })
                            )
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(mRectFSchedule, HighLight.Shape.ROUND_RECTANGLE, 5,
                                            new RelativeGuide(R.layout.view_guide_schedule, Gravity.BOTTOM, 0) {
                                                @Override
                                                protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container, View anchor) {
                                                    // Re-measures the schedule block when this page lays
                                                    // out its hint.
                                                    mLocationSchedule = new int[2];
                                                    mHeightSchedule = mScheduleLL.getHeight();//获取高度
                                                    mScheduleLL.getLocationInWindow(mLocationSchedule);//获取在当前窗口内的绝对坐标
                                                    // Title bar plus schedule height plus 30, e.g. 150 +
                                                    // 400 + 30 = 580 px, which matches the scroll done
                                                    // in onPageChanged that puts the block right under
                                                    // the bar.
                                                    marginInfo.topMargin = mHeightTitleBar + mHeightSchedule + 30;
                                                    marginInfo.rightMargin = 0;
                                                    marginInfo.leftMargin = 0;
                                                    marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                }
                                            })
                                    .setLayoutRes(R.layout.view_guide_next)
                                    .setOnLayoutInflatedListener((view, controller) -> {
                                        // 跳过操作
                                        view.findViewById(R.id.view_guide_next_tv).setOnClickListener(v -> {
                                            mNestedScrollView.scrollTo(0, 0);
                                            controller.remove();
                                        });
                                    })
                            )
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(rectFCenter, HighLight.Shape.ROUND_RECTANGLE, 5,
                                            new RelativeGuide(R.layout.view_guide_center, Gravity.TOP, 0) {
                                                @Override
                                                protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container, View anchor) {
                                                    // Gravity.TOP places these hints above their anchor
                                                    // views, so the 30 px gap goes into bottomMargin.
                                                    marginInfo.bottomMargin += 30;
                                                    marginInfo.rightMargin = 0;
                                                    marginInfo.leftMargin = 0;
                                                    marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                }
                                            })
                                    .setLayoutRes(R.layout.view_guide_next)
                                    .setOnLayoutInflatedListener((view, controller) -> {
                                        // 跳过操作
                                        view.findViewById(R.id.view_guide_next_tv).setOnClickListener(v -> {
                                            mNestedScrollView.scrollTo(0, 0);
                                            controller.remove();
                                        });
                                    })
                            )
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(rectFMessage, HighLight.Shape.ROUND_RECTANGLE, 5,
                                            new RelativeGuide(R.layout.view_guide_message, Gravity.TOP, 0) {
                                                @Override
                                                protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container, View anchor) {
                                                    // Unlike the earlier pages, this last page sets no
                                                    // layout with a skip button.
                                                    marginInfo.bottomMargin += 30;
                                                    marginInfo.rightMargin = 0;
                                                    marginInfo.leftMargin = 0;
                                                    marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                }
                                            })
                            ).show();
                }
            });
        }
    }

    /**
     * Rebuilds every home section from v2Bean; it runs for cached and fresh data and after the
     * full-module screen reports a change, and it ends any pull-to-refresh in progress.
     */
    @Override
    public void getHomeV2DataSuccess(HomeV2Bean v2Bean) {
        mHomeDataSuccess = true;

        mRefreshLayout.finishRefresh();

        // 模块列表
        v2Bean.getModuleList().add(v2Bean.getModuleList().size(),new ModuleBean("全部"));
        // The bean's own module list now ends with the "全部" entry, which the module click handler
        // treats as the last position.
        mModuleAdapter.clearData();
        mModuleAdapter.setData(v2Bean.getModuleList());

        // Banner
        initImageBanner(v2Bean);

        // 应时常用
        setYqFKData(v2Bean.getYqfkBean());

        // 热门
        mHotAdapter.clearData();
        mHotAdapter.setData(v2Bean.getHotList());

        // 常用
        setActionData(v2Bean.getActionList());

        // 随机
        mMoreList.clear();
        // mMoreList is replaced, not appended, so the random draw uses only the latest common
        // list.
        mMoreList.addAll(v2Bean.getCommonList());
        setRandomData(mMoreList);

        // 新闻
        initTabData(v2Bean.getNewsList());

        // 更新
        initUpdate(v2Bean.getVersionInfo());

        // Section sizes change with the new content, so heights are read again after the next
        // layout.
        getViewsHeight();
        // Home data is one of four readiness conditions; the guide starts only if the others are
        // already met.
        initGuide();
    }

    @Override
    public void getHomeScheduleDataSuccess(HomeV2ScheduleBean scheduleBean) {
        // A non-empty list shows the block, and its "more" text appears only when a URL is given.
        if (scheduleBean.getScheduleItemList().size() > 0) {
            mScheduleLL.setVisibility(View.VISIBLE);
            mScheduleUrl = scheduleBean.getUrl();
            mScheduleTV.setVisibility(TextUtils.isEmpty(scheduleBean.getUrl()) ? View.GONE : View.VISIBLE);
            mScheduleAdapter.setData(scheduleBean.getScheduleItemList());
            // Runs after the pending layout so the block's height and window position include the
            // new items; the readiness flag is set only here, so the guide sees real sizes.
            mYwtbCV.post(new Runnable() {
                @Override
                public void run() {
                    mHeightSchedule = mScheduleLL.getHeight();//获取高度
                    mScheduleLL.getLocationInWindow(mLocationSchedule);//获取在当前窗口内的绝对坐标
                    mScheduleSuccess = true;
                    initGuide();
                }
            });
        } else {
            // An empty schedule leaves mScheduleSuccess unset, so the guide keeps waiting.
            mScheduleLL.setVisibility(View.GONE);
        }

    }

    @Override
    public void getHomeYwtbDataSuccess(HomeV2YWTBBean ywtbBean) {
        initYwtbBanner(ywtbBean.getItemList());
    }

    /**
     * Shows the ywtb card and rebuilds its banner only when the items differ from mBannerYwtbList
     * in size or by equals at some index; three items equal to the previous three leave the
     * running banner untouched. Any non-empty list marks ywtb ready for the guide, while an empty
     * one hides the card and leaves the flag as it was.
     */
    private void initYwtbBanner(List<HomeV2YWTBItemBean> itemList) {
        if (itemList.size() > 0) {
            boolean isTrue = true;
            // 判断Banner数据是否有变化
            if (mBannerYwtbList.size() == itemList.size()) {
                for (int i = 0; i < mBannerYwtbList.size(); i++) {
                    if (!mBannerYwtbList.get(i).equals(itemList.get(i))) {
                        isTrue = false;
                        break;
                    } else if (i == mBannerYwtbList.size() - 1){
                        isTrue = true;
                    }
                }
            } else {
                isTrue = false;
            }
            if (!isTrue) {
                mYwtbCV.setVisibility(View.VISIBLE);
                mBannerYwtbList.clear();
                mBannerYwtbList.addAll(itemList);
                setYwtbBanner(mBannerYwtbList);
            }
            mYwtbSuccess = true;
            initGuide();
        } else {
            mYwtbCV.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-turns every 3000 ms; each page inflates its own item view, fills title, current node,
     * use time and rate, and opens the item's module on click.
     */
    private void setYwtbBanner(List<HomeV2YWTBItemBean> itemList) {
        mYwtbBanner.setAutoPlay(true);
        mYwtbBanner.setAutoTurningTime(3000);
        mYwtbBanner.setHolderCreator((context, position, data) -> {
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_item_nuaa_home_ywtb, null);
            HomeV2YWTBItemBean itemBean = (HomeV2YWTBItemBean) data;
            AppCompatTextView titleTV = inflate.findViewById(R.id.view_nuaa_home_ywtb_title_tv);
            AppCompatTextView cNodeTV = inflate.findViewById(R.id.view_nuaa_home_ywtb_current_node_tv);
            AppCompatTextView useTimeTV = inflate.findViewById(R.id.view_nuaa_home_ywtb_next_node_tv);
            AppCompatTextView rateTV = inflate.findViewById(R.id.view_nuaa_home_ywtb_rate_tv);

            titleTV.setText(itemBean.getTitle());
            cNodeTV.setText(itemBean.getcNode());
            useTimeTV.setText(itemBean.getUseTime());
            rateTV.setText(itemBean.getRate());

            inflate.setOnClickListener(v -> openModule(itemBean.getModuleBean()));
            return inflate;
        });
        mYwtbBanner.setPages(itemList);
    }

    /**
     * Builds a new lazy pager adapter with one NewsFragment per news bean, given the bean's id and
     * titled with its news title. The adapter and fragment list are replaced, not reused, and
     * mNewsFragmentList is the list the scroll listener toggles.
     */
    private void initTabData(List<HomeV2NewsBean> newsBeans) {
        if (newsBeans.size() > 0) {
            mNewsLL.setVisibility(View.VISIBLE);
            mNewsDataList = new ArrayList<>();
            mNewsFragmentList = new ArrayList<>();
            mPagerAdapter = new BaseFragmentAdapter<>(this);

            mPagerAdapter.setLazyMode(true);
            mViewPager.removeAllViews();

            mNewsDataList.clear();
            mNewsDataList.addAll(newsBeans);
            mNewsFragmentList.clear();
            mPagerAdapter.clearFragment();
            for (HomeV2NewsBean bean : newsBeans) {
                NewsFragment fragment = new NewsFragment();
                fragment.setColumnId(bean.getNewsId());
                mNewsFragmentList.add(fragment);
                mPagerAdapter.addFragment(fragment, bean.getNewsTitle());
            }
            mViewPager.setAdapter(mPagerAdapter);
            // Tab titles come from the titles passed to addFragment.
            mTabLayout.setupWithViewPager(mViewPager);
            mPagerAdapter.startUpdate(mViewPager);
            mPagerAdapter.finishUpdate(mViewPager);
        } else {
            // An empty list hides the section but keeps any earlier adapter and fragments.
            mNewsLL.setVisibility(View.GONE);
        }
    }

    /**
     * Null hides the action section. Otherwise the title and "more" URL are set, the more link
     * shows only for a non-empty URL, and the section stays visible only when the action list is
     * non-empty.
     */
    private void setActionData(HomeV2ActionBean actionBean) {

        if (actionBean == null) {
            mActionLL.setVisibility(View.GONE);
        } else {
            mActionLL.setVisibility(View.VISIBLE);

            // 按钮上
            mActionTitleTV.setText(actionBean.getActionName());
            mActionUrl = actionBean.getActionUrl();
            mActionMoreTV.setVisibility(TextUtils.isEmpty(actionBean.getActionUrl()) ? View.GONE : View.VISIBLE);

            if (actionBean.getActionList().size() > 0) {
                mActionLL.setVisibility(View.VISIBLE);
                // 功能列表下
                mActionAdapter.setData(actionBean.getActionList());
            } else {
                mActionLL.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Fewer than 7 modules are shown as given, in order. From 7 up, random indexes are drawn until
     * exactly six entries not already present by equals have been collected, e.g. 10 modules yield
     * 6 of them in random order. An empty input hides the section. The random-section click calls
     * this again on mMoreList for a new draw.
     */
    private void setRandomData(List<ModuleBean> moduleBeans) {
        mRandomList.clear();

        if (moduleBeans.size() < 7) {
            mRandomList.addAll(moduleBeans);
        } else {
            Random random = new Random();
            do {
                ModuleBean item = moduleBeans.get(Math.abs(random.nextInt(moduleBeans.size())));
                if (!mRandomList.contains(item)) {
                    mRandomList.add(item);
                }
            } while (mRandomList.size() != 6);

        }
        if (mRandomList.size() > 0) {
            mRandomLL.setVisibility(View.VISIBLE);
            // 功能列表
            mRandomAdapter.setData(mRandomList);
        } else {
            mRandomLL.setVisibility(View.GONE);
        }
    }

    /**
     * Null hides the yqfk section. Up to three counters fill the fixed number and name views;
     * entries past the third are ignored, and with fewer than three the unused views keep their
     * earlier text. A non-empty module list builds mYqfkMoreBean and enables the hint; otherwise
     * the hint turns INVISIBLE, which keeps its space.
     */
    private void setYqFKData(HomeV2YQFKBean yqfkBean) {
        if (yqfkBean != null) {
            mYqfkLL.setVisibility(View.VISIBLE);

            mYqfkTitleTV.setText(yqfkBean.getName());

            if (yqfkBean.getCount().size() > 0) {

                mYqfkCountLL.setVisibility(View.VISIBLE);

                mYqfkTitle1TV.setText(yqfkBean.getCount().get(0).getNumber());
                mYqfkHint1TV.setText(yqfkBean.getCount().get(0).getName());
                if (yqfkBean.getCount().size() > 1) {
                    mYqfkTitle2TV.setText(yqfkBean.getCount().get(1).getNumber());
                    mYqfkHint2TV.setText(yqfkBean.getCount().get(1).getName());
                }
                if (yqfkBean.getCount().size() > 2) {
                    mYqfkTitle3TV.setText(yqfkBean.getCount().get(2).getNumber());
                    mYqfkHint3TV.setText(yqfkBean.getCount().get(2).getName());
                }

            } else {
                mYqfkCountLL.setVisibility(View.GONE);
            }

            if(yqfkBean.getModuleList().size() > 0) {
                mYqfkMoreBean = new MoreBean();
                mYqfkMoreBean.setModules(yqfkBean.getModuleList());
                mYqfkMoreBean.setTypeName(yqfkBean.getName());
                mYqfkHintTV.setVisibility(View.VISIBLE);
                // Routes the hint's clicks to onClick, which opens the module-more screen with
                // mYqfkMoreBean.
                this.setOnClickListener(mYqfkHintTV);
            } else {
                mYqfkHintTV.setVisibility(View.INVISIBLE);
            }

            mYqfkAppAdapter.setData(yqfkBean.getAppList());
        } else {
            mYqfkLL.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same change check as initYwtbBanner on the bean's banner list; a null or empty list
     * hides the banner frame.
     */
    private void initImageBanner(HomeV2Bean v2Bean) {
        if (v2Bean.getBannerList() != null && v2Bean.getBannerList().size() > 0) {
            boolean isTrue = true;
            // 判断Banner数据是否有变化
            if (mBannerImageList.size() == v2Bean.getBannerList().size()) {
                for (int i = 0; i < mBannerImageList.size(); i++) {
                    if (!mBannerImageList.get(i).equals(v2Bean.getBannerList().get(i))) {
                        isTrue = false;
                        break;
                    } else if (i == mBannerImageList.size() - 1){
                        isTrue = true;
                    }
                }
            } else {
                isTrue = false;
            }
            if (!isTrue) {
                mImageBannerRFL.setVisibility(View.VISIBLE);
                mBannerImageList.clear();
                mBannerImageList.addAll(v2Bean.getBannerList());
                setImageBanner(mBannerImageList);
            }
        } else {
            mImageBannerRFL.setVisibility(View.GONE);
        }
    }

    /**
     * A new indicator is built for each rebuild; each page is the ImageView from an inflated item,
     * loaded with the bean's image, and a click opens a ModuleBean built from the bean's
     * description, URL and open flag.
     */
    private void setImageBanner(List<BannerBean> bannerList) {
        //  Indicator操作
        IndicatorView indicatorView = new IndicatorView(getActivity())
                .setIndicatorStyle(4)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2)
                .setIndicatorSpacing(3)
                .setIndicatorSelectedRatio(3f)
                .setIndicatorSelectedRadius(2)
                .setIndicatorColor(Color.WHITE)
                .setIndicatorSelectorColor(Color.WHITE);
        indicatorView.getParams().bottomMargin = 5;
        // The dot count matches the number of pages given to setPages below.
        indicatorView.initIndicatorCount(bannerList.size());
        mHomeImageBanner.setIndicator(indicatorView);

        mHomeImageBanner.setAutoPlay(true);
        mHomeImageBanner.setAutoTurningTime(3000);
        mHomeImageBanner.setHolderCreator((context, position, data) -> {
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_item_nuaa_home_img, null);
            ImageView bannerImg = inflate.findViewById(R.id.item_home_banner_img_iv);
            GlideApp.with(context).load(((BannerBean) data).getImg()).into(bannerImg);
            bannerImg.setOnClickListener(view ->
                    openModule(new ModuleBean(
                            ((BannerBean) data).getDsc(),
                            ((BannerBean) data).getUrl(),
                            ((BannerBean) data).isOpen())));
            // Returns the ImageView itself, not the inflated root layout.
            return bannerImg;
        });
        mHomeImageBanner.setPages(bannerList);
    }

    /**
     * Shows the update dialog only when the server's version code is above the fixed value 250722
     * and no dialog has been dismissed yet in this fragment. The builder is created once; later
     * calls overwrite its version text, force flag, log and download URL and show it again.
     */
    private void initUpdate(VersionInfoBean versionInfoBean) {
        AndroidInfoBean infoBean = versionInfoBean.getAndroidInfoBean();
        if (infoBean.getVersionCode() > 250722 && isFirstIn) {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog.Builder(getContext())
                        .addOnDismissListener(dialog -> {
                            isFirstIn = false;
                        })
                        .setVersionName(getString(R.string.update_version_size, infoBean.getVersionName(), infoBean.getPackSize()))
                        .setForceUpdate(infoBean.isForced())
                        .setUpdateLog(infoBean.getContent())
                        .setDownloadUrl(infoBean.getDownload());
                updateDialog.show();
            } else {
                updateDialog.setVersionName(getString(R.string.update_version_size, infoBean.getVersionName(), infoBean.getPackSize()))
                        .setForceUpdate(infoBean.isForced())
                        .setUpdateLog(infoBean.getContent())
                        .setDownloadUrl(infoBean.getDownload());
                updateDialog.show();
            }

        }
    }

    /**
     * Requests user info and fresh home, ywtb and schedule data. Ad data is requested only for a
     * logged-in user whose stored show-ad date differs from today's date string; getAdDataSuccess
     * stores today's date, so no further ad requests go out that day.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 刷新信息
        mMineContract.getUserInfo();
        // 获取服务器数据
        mHomeController.getHomeV2Data();
        mHomeController.getHomeYwtbData();
        mHomeController.getHomeScheduleData();

        if (mDataManager.getUserInfo().isLogin()) {
            // 获取今日广告数据
            if (!mDataManager.getSystemSetting().getShowAdDate().equals(DateUtil.getDateStrYMD())) {
                mHomeMenuContract.getAdData();
            }
        }
    }

    /**
     * Hooks up pull-to-refresh, the click ids and the scroll listener; it needs the views found in
     * initView.
     */
    private void initListener() {
        // 监听刷新
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is turned off; only pull-to-refresh is used.
        mRefreshLayout.setEnableLoadMore(false);
        // Every id listed here is dispatched to onClick.
        setOnClickListener(R.id.fragment_home_go_top_iv,
                R.id.fragment_home_search_ll,
                R.id.fragment_home_search_top_ll,
                R.id.fragment_home_menu_top_iv,
                R.id.fragment_home_scan_ll,
                R.id.fragment_home_pay_ll,
                R.id.fragment_home_card_ll,
                R.id.fragment_home_campus_index_ll,
                R.id.fragment_home_schedule_tv,
                R.id.fragment_home_action_more_tv,
                R.id.fragment_home_random_module_ll,
                R.id.fragment_home_go_top_login_ll);
        //观察滚动
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // Above the header's bottom the font flag is 0 and go-top hides; past it the
                    // flag is 1 and go-top shows.
                    if (mHeaderHeight > scrollY) {
                        mStatusBarFont = 0;
                        mGoTopIV.setVisibility(View.GONE);
                    } else {
                        mStatusBarFont = 1;
                        mGoTopIV.setVisibility(View.VISIBLE);
                    }

                    // Acts only once news pages exist and one is showing. The bottom is the
                    // child's height minus the viewport's, e.g. 5000 - 1800 = 3200; only at
                    // exactly that offset may created news fragments scroll their own lists,
                    // otherwise they are locked and reset to their top so the outer view keeps
                    // scrolling.
                    if (mPagerAdapter != null && mPagerAdapter.getShowFragment() != null) {
                        // 滑到底部了
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            for (NewsFragment newsFragment : mNewsFragmentList){
                                if (newsFragment.isCreate()){
                                    newsFragment.setCanScroll(true);
                                }
                            }
                        } else {
                            for (NewsFragment newsFragment : mNewsFragmentList){
                                if (newsFragment.isCreate()){
                                    newsFragment.setCanScroll(false);
                                    newsFragment.scrollToTop();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Handles the ids registered in initListener, the yqfk hint and the menu popup's item ids,
     * which the popup passes back to this method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_search_ll:
            case R.id.fragment_home_search_top_ll:
                mOpenApplicationManager.openActivity(SearchActivity.class);
                // Search opens with its own enter and exit animation.
                getActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
                break;
            case R.id.fragment_home_schedule_tv:
                openModule(new ModuleBean(getString(R.string.common_all_schedule), mScheduleUrl));
                break;
            case R.id.fragment_home_action_more_tv:
                openModule(new ModuleBean(getString(R.string.common_all_action), mActionUrl));
                break;
            // The popup's item clicks re-enter onClick with the chosen view, handled by the
            // popup_home_menu cases below.
            case R.id.fragment_home_menu_top_iv:
                // 弹出更多
                new HomeMenu2Popup.Builder(getContext())
                        .setBackgroundDimAmount(0.3F)
                        .setListener((popupWindow, viewID) -> onClick(viewID)).showAsDropDown(mMenuIV);
                break;
            // ================================   菜单点击   ===================================
            case R.id.popup_home_menu_phone_ll:
                // Menu entries open fixed web modules, each titled from a string resource.
                openModule(new ModuleBean(
                        getString(R.string.common_address_office_phone),
                        "https://app.campus.example/app/oa/phone"));
                break;
            case R.id.popup_home_menu_address_book_ll:
                openModule(new ModuleBean(
                        getString(R.string.common_address_book),
                        "https://app.campus.example/app/tongxunlu"));
                break;
            case R.id.popup_home_menu_customer_service_ll:
                openModule(new ModuleBean(
                        getString(R.string.common_customer_service),
                        "https://service.campus.example/wec-amp-boya/mobile/index.html?botId=YOUR_BOT_ID&login=0",
                        true));
                break;
            case R.id.popup_home_menu_feedback_ll:
                mOpenApplicationManager.openActivity(FeedbackActivity.class, true);
                break;
            case R.id.popup_home_menu_boya_ll:
                openModule(new ModuleBean());
                break;
            // ================================ top菜单点击  ======================================
            case R.id.fragment_home_pay_ll:
                // 数字钱包
                Bundle bundle = new Bundle();
                // PayCodeActivity receives the code type in the bundle under CODE_TYPE.
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_PAY");
                mOpenApplicationManager.openActivity(PayCodeActivity.class, bundle, false);
                break;
            case R.id.fragment_home_scan_ll:
                // 扫一扫
                openScan();
                break;
            case R.id.fragment_home_card_ll:
                // 校园卡
                openModule(new ModuleBean(
                        getString(R.string.common_school_card),
                        "https://onecard.campus.example/berserker-auth/cas/redirect/csair",
                        false));
                break;
            case R.id.fragment_home_campus_index_ll:
                // 校园指数
                openModule(new ModuleBean(
                        getString(R.string.common_campus_index),
                        "https://h5.campus.example/data_ncov/dining/#/home"));
                break;
            case R.id.fragment_home_random_module_ll:
                // Redraws the random modules from the full list with no network call.
                setRandomData(mMoreList);
                break;
            // ============================= 应时常用 更多 ===============================
            case R.id.fragment_home_yqfk_hint_tv:
                // Null until a yqfk bean with modules has arrived.
                if (mYqfkMoreBean != null) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("MODULE_ALL_MODULE_MORE", mYqfkMoreBean);
                    OpenApplicationManager.getInstance().openActivity(ModuleAllModuleMoreItemActivity.class,bundle1,true);
                }
                break;
            case R.id.fragment_home_go_top_login_ll:
                // 打开登录
                mOpenApplicationManager.openActivity(LoginActivity.class);
                getAttachActivity().overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
                break;
            case R.id.fragment_home_go_top_iv:
                // Smooth-scrolls to the top over 2000 ms, started after a 200 ms delay.
                postDelayed(() -> mNestedScrollView.smoothScrollTo(0, 0, 2000), 200);
                break;
            default:
                break;
        }
    }

    /**
     * Every module launch goes through the inherited mOpenApplicationManager.
     */
    private void openModule(ModuleBean module) {
        mOpenApplicationManager.openApp(module);
    }

    /**
     * Requests the camera permission; when every requested permission is granted, the scanner is
     * started through postAtTime with 1000. A RESULT_OK reply with result_type 1 opens
     * result_string as a module titled "扫一扫"; any other type reports an error through onError,
     * which also ends refreshing. A permanent denial sends the user to the permission settings
     * screen.
     */
    private void openScan() {
        // 申请摄像头权限
        XXPermissions.with(getAttachActivity())
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            postAtTime(() -> HomeV3Fragment.this.startActivityForResult(ScanTempActivity.class, (resultCode, data) -> {
                                if (resultCode == Activity.RESULT_OK) {
                                    Bundle resultBundle = data.getExtras();
                                    int resultType = resultBundle.getInt("result_type");
                                    String resultString = resultBundle.getString("result_string");
                                    if (resultType == 1) {
                                        openModule(new ModuleBean("扫一扫", resultString, true));
                                    } else {
                                        onError("无法识别二维码");
                                    }
                                }
                            }), 1000);
                        } else {
                            toast("请授予全部权限再使用该功能");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            toast("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(getAttachActivity());
                        } else {
                            toast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * Reapplies the status-bar font only when the wanted value has changed: 1 gives dark font, 0
     * light.
     */
    private void setStatusBarFont() {
        if (mStatusBarFont != mLastStatusBarFont) {
            mLastStatusBarFont = mStatusBarFont;
            getStatusBarConfig().statusBarDarkFont(mLastStatusBarFont == 1).init();
        }
    }

    /**
     * Called by LoginStateManager on login changes. A resumed fragment auto-refreshes unless a
     * refresh is already running; otherwise only isHasNewData is set, and onResume refreshes on
     * its own.
     */
    @Override
    public void updateLoginStateChangeStatus(Object manager, LoginSuccessBean loginData) {
        if (HomeV3Fragment.this.isResumed()) {
            if (mRefreshLayout.getState().equals(RefreshState.None)) {
                mRefreshLayout.autoRefresh();
            }
        } else {
            // 标记有新的数据了
            isHasNewData = true;
        }
    }

    /**
     * The guide's user flag follows login state, so a logged-out user sees the login bar and the
     * guide does not start.
     */
    @Override
    public void getUserInfoSuccess(UserInfoBean bean) {
        mUserInfoSuccess = bean.isLogin();
        mLoginLL.setVisibility(bean.isLogin() ? View.GONE : View.VISIBLE);
        initGuide();
    }

    /**
     * Shows the ad at most once per fragment instance and only for a logged-in user with a
     * non-empty image URL; storing today's date first makes onRefresh skip further ad requests
     * today. The dialog is made non-cancelable.
     */
    @Override
    public void getAdDataSuccess(AdDataBean data) {
        if (!TextUtils.isEmpty(data.getImgUrl()) && mDataManager.getUserInfo().isLogin()){
            if (!isAdShowed) {
                isAdShowed = true;
                mDataManager.setSystemSetting(mDataManager.getSystemSetting().setShowAdDate(DateUtil.getDateStrYMD()));
                new AdvertDialog.Builder(getContext())
                        .setBackgroundDimEnabled(true)
                        .setBackgroundDimAmount(0.5f)
                        .setData(data)
                        .setCancelable(false)
                        .show();

            }
        }
    }

    /**
     * Every resume triggers a full refresh, the first one after creation included.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh(mRefreshLayout);
    }

    /**
     * Starts with a light status-bar font; setStatusBarFont can switch it later.
     */
    @Override
    public boolean statusBarDarkFont() {
        return false;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        // Any presenter error ends the pull-to-refresh animation so it does not keep spinning.
        mRefreshLayout.finishRefresh();
    }

    /**
     * Unregisters the login observer added in initData before the base teardown.
     */
    @Override
    public void onDestroy() {
        // 移除登录状态改变监听
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }
}
