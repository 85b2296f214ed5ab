/*
 * Builds and refreshes the home screen, which is made of independent sections: module grid, image
 * banner, special-topic card, app card, rotating common modules, schedule list and a three-row
 * business-handling card, plus update and ad dialogs. initData attaches the adapters, asks the
 * system presenter for cached copies of three sections, and schedules a network refresh; onResume
 * and login-state changes also call onRefresh. Presenter callbacks fill the views, and four of
 * them each set a readiness flag before calling initGuide. initGuide shows a five-page newbie
 * guide once all four flags are true. Taps, including those forwarded from the top-right popup
 * menu, all go through onClick, and module launches go through openModule.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.app.Activity;
import android.content.Intent;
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

import cn.garvidor.newbieguide.NewbieGuide;
import cn.garvidor.newbieguide.core.Controller;
import cn.garvidor.newbieguide.listener.OnPageChangedListener;
import cn.garvidor.newbieguide.model.GuidePage;
import cn.garvidor.newbieguide.model.HighLight;
import cn.garvidor.newbieguide.model.RelativeGuide;
import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.ui.real.bean.AndroidInfoBean;
import cn.garvidor.school.ui.real.bean.BannerBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2ActionBean;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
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
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.home.HomeModuleMoreActivity;
import cn.garvidor.school.ui.real.view.home.ModuleAdapter;
import cn.garvidor.school.ui.real.view.home.SearchActivity;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.scan.ScanTempActivity;
import cn.garvidor.school.ui.real.view.setting.FeedbackActivity;
import cn.garvidor.school.ui.real.view.setting.UpdateDialog;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.utils.DateUtil;
import cn.garvidor.school.utils.ListUtils;
import cn.garvidor.school.widget.layout.RatioFrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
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
 * Acts as the refresh listener, as the view for three presenters whose results arrive in the
 * get...Success callbacks below, and as a login-state observer registered in initData and removed
 * in onDestroy.
 */
public final class HomeV2Fragment extends AbsFragment<HomeActivity> implements OnRefreshListener,
                                                                               ISystemContract.IView,
                                                                               IMineContract.IView,
                                                                               IHomeMenuContract.IView,
                                                                               LoginStateChangeObserver {
    /**
     * Takes no arguments, so every piece of state starts at the field defaults below.
     */
    public static HomeV2Fragment newInstance() {
        return new HomeV2Fragment();
    }

    /**
     * Readiness flags for the guide, one per data source. Each is set only by its own callback
     * (module, schedule, business card, user info), and initGuide runs only when all four are
     * true.
     */
    private boolean mModuleDataSuccess = false;
    private boolean mScheduleSuccess   = false;
    private boolean mYwtbSuccess       = false;
    private boolean mUserInfoSuccess   = false;

    private TitleBar                mTitleBar;
    private RatioFrameLayout        mImageBannerRFL;
    private Banner                  mHomeImageBanner;
    private NestedScrollView        mNestedScrollView;
    private SmartRefreshLayout      mRefreshLayout;
    private AppCompatImageView      mMenuIV;
    private AppCompatTextView       mScheduleTV;
    private AppCompatTextView       mActionTitleTV;
    private AppCompatTextView       mActionMoreTV;
    private LinearLayout            mYqfkLL;
    private AppCompatTextView       mYqfkTitleTV;
    private AppCompatTextView       mYqfkHintTV;
    private RecyclerView            mYqfkAppRV;
    private LinearLayout            mScheduleLL;
    private RecyclerView            mScheduleRV;
    private LinearLayout            mActionLL;
    private RecyclerView            mActionRV;
    private LinearLayout            mHeaderLL;
    private RecyclerView            mModuleRV;
    private LinearLayout            mRandomLL;
    private RecyclerView            mRandomRV;
    private AppCompatImageView      mGoTopIV;
    private LinearLayout            mLoginLL;
    private LinearLayout            mSearchLL;
    /**
     * The two right-hand containers of the business card are toggled as a pair: the empty
     * placeholder shows when there are no items, the three-row list shows otherwise.
     */
    private LinearLayout            mYwtbRightEmptyLL;
    private LinearLayout            mYwtbRightLL;
    /**
     * Rows 1 to 3 each have four text views (title, rate, node, time), filled from the first three
     * items of mBannerYwtbList.
     */
    private AppCompatTextView       mYwtbTitle1TV;
    private AppCompatTextView       mYwtbRate1TV;
    private AppCompatTextView       mYwtbNode1TV;
    private AppCompatTextView       mYwtbTime1TV;
    private AppCompatTextView       mYwtbTitle2TV;
    private AppCompatTextView       mYwtbRate2TV;
    private AppCompatTextView       mYwtbNode2TV;
    private AppCompatTextView       mYwtbTime2TV;
    private AppCompatTextView       mYwtbTitle3TV;
    private AppCompatTextView       mYwtbRate3TV;
    private AppCompatTextView       mYwtbNode3TV;
    private AppCompatTextView       mYwtbTime3TV;
    private CardView                mYwtbCV;
    private LinearLayout            mYwtbLL;
    private LinearLayout            mYwtb2LL;
    private View                    mYwtb2Line;
    private LinearLayout            mYwtb3LL;

    /**
     * The adapters are created in initData only while still null, so a second initData call reuses
     * them along with their data.
     */
    private HomeYqfkAppAdapter    mYqfkAppAdapter;
    private HomeRandomAdapter     mRandomAdapter;
    private ModuleAdapter         mModuleAdapter;
    private HomeScheduleAdapter   mScheduleAdapter;
    private HomeActionAdapter     mActionAdapter;
    private ISystemContract.Presenter  mHomeController;
    private IMineContract.Presenter    mMineContract;
    private IHomeMenuContract.Presenter mHomeMenuContract;
    /**
     * Last banner list shown. initImageBanner compares new data against it so the banner is
     * rebuilt only when the list actually changes.
     */
    private List<BannerBean>            mBannerImageList;
    /**
     * Holds every business item from the last load. Only indexes 0 to 2 are displayed or
     * clickable.
     */
    private List<HomeV2YWTBItemBean>    mBannerYwtbList;
    private List<ModuleBean>            mRandomAllList;
    /**
     * Common modules split into pages of at most 9. mRandomPage selects the page shown, and it is
     * rebuilt on every home-data load.
     */
    private List<List<ModuleBean>>      mRandomList;
    private DataManager                 mDataManager;
    /**
     * Cleared the first time initGuide passes its checks, so the guide is attempted at most once
     * per fragment instance.
     */
    private boolean mIsFirst           = true;
    /**
     * Top title bar height, measured after layout. Guide pages 2 and 3 add half of it to their
     * scroll targets.
     */
    private int     mHeightTitleBar;
    /**
     * Set to 0 while the scroll position is above the header and to 1 once it passes the header,
     * by the scroll listener in initListener.
     */
    private int     mStatusBarFont     = 1;
    private int     mLastStatusBarFont = 1;
    /**
     * Header height measured after layout. While it is still 0, any scrollY of 0 or more counts as
     * past the header, so the go-top button shows.
     */
    private int     mHeaderHeight      = 0;
    /**
     * Target URLs for the "all schedule", "all action" and business-hall links. Each stays empty
     * until its data callback sets it, and onClick reads it at tap time.
     */
    private String  mScheduleUrl       = "";
    private String  mActionUrl         = "";
    private String  mYwtbUrl           = "";
    /**
     * Index into mRandomList. It is reset to 0 on each home-data load and wrapped around in
     * onClick.
     */
    private int     mRandomPage        = 0;
    /**
     * Built only when the app card has apps, and passed to ModuleAllActivity when the card's hint
     * is tapped.
     */
    private MoreBean              mYqfkMoreBean;
    /**
     * Created on the first update prompt and then reused with refreshed fields on later prompts.
     */
    private UpdateDialog.Builder  updateDialog;
    /**
     * Cleared by the update dialog's dismiss listener, so after one dismissal no further update
     * prompt appears for this instance.
     */
    private boolean               isFirstIn = true;
    /**
     * Set when the login state changes while the fragment is not resumed.
     */
    private boolean isHasNewData;
    /**
     * Ensures the ad dialog is shown at most once per fragment instance, on top of the per-day
     * date check.
     */
    private boolean isAdShowed = false;
    /**
     * Module grid column count. getLayoutId sets it to 5, 4 or 3 to match the chosen layout, and
     * the guide uses it to find the column of the last module.
     */
    private int                   mModuleSpan = 5;
    /**
     * Highlight rectangles passed to the guide. onPageChanged updates these same objects in place
     * with set, instead of replacing them.
     */
    private RectF                 mRectFMore;
    private RectF                 mRectFSchedule;
    /**
     * Scroll view height, recorded when the guide starts. Guide pages 3 and 4 place their text at
     * half of it.
     */
    private int                   mScrollHigh;
    private TitleBar              mTopTitleBar;
    private String                mFontSize   = "";

    public HomeV2Fragment() {

    }

    @Override
    protected int getLayoutId() {
        // The stored font size picks both the layout and the column count. For example
        // "FONT_SIZE_BIG" gives the big layout with 3 columns, and any unrecognized value falls
        // back to the small layout with 5 columns.
        mFontSize = DataManager.getInstance().getFontSize();
        switch (mFontSize) {
            case "FONT_SIZE_MIDDLE":
                mModuleSpan = 4;
                return R.layout.fragment_nuaa_home_v2_middle;
            case "FONT_SIZE_BIG":
                mModuleSpan = 3;
                return R.layout.fragment_nuaa_home_v2_big;
            case "FONT_SIZE_SMALL":
            default:
                mModuleSpan = 5;
                return R.layout.fragment_nuaa_home_v2_small;
        }

    }

    @Override
    protected void addPresenters() {
        // Creates the three presenters and hands each to addToPresenters. The fields keep
        // references so the rest of the fragment can issue requests.
        super.addPresenters();
        this.mHomeController = new SystemContractImpl();
        addToPresenters(mHomeController);
        this.mMineContract = new MineContractImpl();
        this.addToPresenters(mMineContract);
        this.mHomeMenuContract = new HomeMenuContractImpl();
        this.addToPresenters(mHomeMenuContract);

    }

    @Override
    protected void initView() {
        mSearchLL = findViewById(R.id.fragment_home_search_top_ll);
        mLoginLL = findViewById(R.id.fragment_home_go_top_login_ll);
        // The login prompt starts hidden. getUserInfoSuccess shows it once user info reports the
        // user is not logged in.
        mLoginLL.setVisibility(View.GONE);
        mTitleBar = findViewById(R.id.fragment_home_TitleBar);
        mTopTitleBar = findViewById(R.id.fragment_home_top_TitleBar);
        // Both title bars get ImmersionBar's title-bar adjustment, so their content sits below the
        // status bar in immersive mode.
        ImmersionBar.setTitleBar(getAttachActivity(), mTopTitleBar);
        ImmersionBar.setTitleBar(getAttachActivity(), mTitleBar);
        mNestedScrollView = findViewById(R.id.fragment_home_scroll_sv);
        mHeaderLL = findViewById(R.id.fragment_home_head_ll);
        mModuleRV = findViewById(R.id.fragment_home_module_rv);
        mRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        mMenuIV = findViewById(R.id.fragment_home_menu_top_iv);
        ImageView scanIV = findViewById(R.id.fragment_home_scan_iv);
        // The four shortcut icons are local drawables loaded through Glide.
        GlideApp.with(this).load(R.drawable.ic_nuaa_scan).into(scanIV);
        ImageView paycodeIV = findViewById(R.id.fragment_home_code_iv);
        GlideApp.with(this).load(R.drawable.ic_nuaa_code).into(paycodeIV);
        ImageView cardIV = findViewById(R.id.fragment_home_card_iv);
        GlideApp.with(this).load(R.drawable.ic_nuaa_card).into(cardIV);
        ImageView campusIV = findViewById(R.id.fragment_home_campus_index_iv);
        GlideApp.with(this).load(R.drawable.ic_nuaa_map).into(campusIV);
        mYqfkTitleTV = findViewById(R.id.fragment_home_yqfk_title_tv);
        mYqfkHintTV = findViewById(R.id.fragment_home_yqfk_hint_tv);
        mYqfkLL = findViewById(R.id.fragment_home_yqfk_ll);
        mYqfkAppRV = findViewById(R.id.fragment_home_yqfk_app_rv);
        mRandomLL = findViewById(R.id.fragment_home_random_module_ll);
        mRandomRV = findViewById(R.id.fragment_home_random_module_rv);
        mYwtbCV = findViewById(R.id.fragment_home_ywtb_cv);
        mYwtbLL = findViewById(R.id.ywtb_ll);
        mYwtbRightLL = findViewById(R.id.ywtb_right_ll);
        mYwtbRightEmptyLL = findViewById(R.id.ywtb_right_empty_ll);
        mYwtbTitle1TV = findViewById(R.id.ywtb_title_1_tv);
        mYwtbRate1TV = findViewById(R.id.ywtb_rate_1_tv);
        mYwtbNode1TV = findViewById(R.id.ywtb_conde_1_tv);
        mYwtbTime1TV = findViewById(R.id.ywtb_use_time_1_tv);
        mYwtbTitle2TV = findViewById(R.id.ywtb_title_2_tv);
        mYwtbRate2TV = findViewById(R.id.ywtb_rate_2_tv);
        mYwtbNode2TV = findViewById(R.id.ywtb_conde_2_tv);
        mYwtbTime2TV = findViewById(R.id.ywtb_use_time_2_tv);
        mYwtbTitle3TV = findViewById(R.id.ywtb_title_3_tv);
        mYwtbRate3TV = findViewById(R.id.ywtb_rate_3_tv);
        mYwtbNode3TV = findViewById(R.id.ywtb_conde_3_tv);
        mYwtbTime3TV = findViewById(R.id.ywtb_use_time_3_tv);
        mImageBannerRFL = findViewById(R.id.fragment_home_image_banner_rfl);
        mHomeImageBanner = findViewById(R.id.fragment_home_image_banner);
        mActionRV = findViewById(R.id.fragment_home_action_rv);
        mScheduleLL = findViewById(R.id.fragment_home_schedule_ll);
        mScheduleTV = findViewById(R.id.fragment_home_schedule_tv);
        mScheduleRV = findViewById(R.id.fragment_home_schedule_rv);
        mActionTitleTV = findViewById(R.id.fragment_home_action_title_tv);
        mActionMoreTV = findViewById(R.id.fragment_home_action_more_tv);
        mActionLL = findViewById(R.id.fragment_home_action_ll);
        mGoTopIV = findViewById(R.id.fragment_home_go_top_iv);
        mYwtb2LL = findViewById(R.id.ywtb_2_ll);
        mYwtb3LL = findViewById(R.id.ywtb_3_ll);
        mYwtb2Line = findViewById(R.id.ywtb_2_line);
        // Must run after the views are bound: it posts to mHeaderLL and mTopTitleBar, and
        // initListener attaches listeners to views found above.
        getViewsHeight();
        initListener();
    }

    /**
     * 获取头部和标题栏高度
     */
    private void getViewsHeight() {
        // post defers the reads until the views have been laid out. A getHeight call made directly
        // here would return 0.
        mHeaderLL.post(() -> {
            mHeaderHeight = mHeaderLL.getHeight();
        });
        mTopTitleBar.post(() -> {
            mHeightTitleBar = mTopTitleBar.getHeight();
        });

    }

    @Override
    protected void initData() {
        //初始化数据
        mDataManager = DataManager.getInstance();
        // The module adapter is built with 5 as its second argument, whatever the font-size column
        // count is.
        if (mModuleAdapter == null) {
            mModuleAdapter = new ModuleAdapter(getAttachActivity(), 5);
        }
        // The two name-matched entries are the sentinel items appended by setModuleData. Both open
        // a screen for result, and on result code 3001 the fragment re-renders from DataManager's
        // stored HomeV2Bean rather than requesting new data.
        mModuleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            ModuleBean moduleBean = mModuleAdapter.getData().get(position);
            if ("全部".equals(moduleBean.getName())) {
                startActivityForResult(ModuleAllActivity.class, (resultCode, data) -> {
                    if (resultCode == 3001) {
                        HomeV2Bean homeV2Bean = DataManager.getInstance().getHomeV2Bean();
                        getHomeV2DataSuccess(homeV2Bean);
                    }
                });
            } else if ("编辑".equals(moduleBean.getName())) {
                //跳转编辑页面
                startActivityForResult(HomeModuleMoreActivity.class, (resultCode, data) -> {
                    if (resultCode == 3001) {
                        getHomeV2DataSuccess(DataManager.getInstance().getHomeV2Bean());
                    }
                });
            } else {
                openModule(moduleBean);
            }
        });
        mModuleRV.setAdapter(mModuleAdapter);
        if (mYqfkAppAdapter == null) {
            mYqfkAppAdapter = new HomeYqfkAppAdapter(getAttachActivity());
        }
        mYqfkAppAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            ModuleBean moduleBean = mYqfkAppAdapter.getData().get(position);
            openModule(moduleBean);
        });
        mYqfkAppRV.setAdapter(mYqfkAppAdapter);
        if (mRandomAdapter == null) {
            mRandomAdapter = new HomeRandomAdapter(getAttachActivity());
        }
        mRandomAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            ModuleBean moduleBean = mRandomAdapter.getData().get(position);
            openModule(moduleBean);
        });
        mRandomRV.setAdapter(mRandomAdapter);
        if (mActionAdapter == null) {
            mActionAdapter = new HomeActionAdapter(getAttachActivity());
        }
        mActionAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            ModuleBean moduleBean = mActionAdapter.getData().get(position).getModuleBean();
            openModule(moduleBean);
        });
        mActionRV.setAdapter(mActionAdapter);
        if (mScheduleAdapter == null) {
            mScheduleAdapter = new HomeScheduleAdapter(getAttachActivity());
        }
        mScheduleRV.setAdapter(mScheduleAdapter);
        // The lists are created only when null, so a repeated initData keeps what was already
        // loaded.
        if (mBannerYwtbList == null) {
            mBannerYwtbList = new ArrayList<>();
        }
        if (mBannerImageList == null) {
            mBannerImageList = new ArrayList<>();
        }
        if (mRandomAllList == null) {
            mRandomAllList = new ArrayList<>();
        }
        if (mRandomList == null) {
            mRandomList = new ArrayList<>();
        }
        // Cached copies of the home, business and schedule data are requested before any network
        // request is made.
        mHomeController.getHomeV2CacheData();
        mHomeController.getHomeYwtbCacheData();
        mHomeController.getHomeScheduleCacheData();
        // Registers with the fragment as owner. The matching removal is in onDestroy.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        // The network refresh starts 2000 ms later. onResume also calls onRefresh, so an early
        // resume can trigger a second set of requests.
        postDelayed(() -> {
            onRefresh(mRefreshLayout);
        }, 2000);

    }

    /**
     * 界面数据加载完成后显示新手引导
     */
    private void initGuide() {
        // Every data callback calls this, so whichever one completes last is the one that starts
        // the guide. mIsFirst is cleared before the posted work runs, so later callbacks skip the
        // guide even if that work returns early.
        if (mModuleDataSuccess && mScheduleSuccess && mYwtbSuccess && mUserInfoSuccess && mIsFirst) {
            mIsFirst = false;
            // Records the scroll view height after layout. The guide pages that place text at half
            // this height read it later, when they are laid out.
            mNestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollHigh = mNestedScrollView.getHeight();
                }
            });
            mModuleRV.post(new Runnable() {
                @Override
                public void run() {
                    // getChildAt indexes laid-out child views, so this finds the last adapter item
                    // only when every item has a child. If the child is missing, the guide is
                    // abandoned for this instance, because mIsFirst is already false.
                    View moreRLL = mModuleRV.getChildAt(mModuleAdapter.getItemCount() - 1);
                    //在屏幕中显示坐标
                    Rect rectMore = new Rect();
                    if (moreRLL == null) {
                        return;
                    }
                    // Global visible coordinates are screen-relative, which is what the
                    // full-screen guide overlay highlights against.
                    moreRLL.getGlobalVisibleRect(rectMore);
                    //显示的控件
                    mRectFMore = new RectF(rectMore);

                    // The schedule rectangle starts empty. It is filled on page 2, only after the
                    // scroll view has brought the schedule section into place.
                    Rect rect1 = new Rect();
                    mRectFSchedule = new RectF(rect1);

                    //业务通办区域
                    Rect rect2 = new Rect();
                    mYwtbLL.getGlobalVisibleRect(rect2);
                    RectF rectF2 = new RectF(rect2);

                    //message
                    View msg = getAttachActivity().getMessageView();
                    Rect rect4 = new Rect();
                    msg.getGlobalVisibleRect(rect4);
                    RectF rectF4 = new RectF(rect4);

                    // The label is the app version name and alwaysShow is false, so whether the
                    // guide appears again is decided by the library per label.
                    NewbieGuide.with(HomeV2Fragment.this)
                               .setLabel(AppConfig.getVersionName())
                               .alwaysShow(false)
                               .setOnPageChangedListener(new OnPageChangedListener() {
                                   @Override
                                   public void onPageChanged(int page, Controller controller) {
                                       // Pages are numbered from 0 in the order they are added:
                                       // search, module grid, schedule, business card, message.
                                       // Page 1 moves the highlight from the last grid child to
                                       // the second-to-last, which is "全部" when "编辑" follows it.
                                       if (page == 1) {
                                           View moreRLL1 = mModuleRV.getChildAt(mModuleAdapter.getItemCount() - 2);
                                           moreRLL1.getGlobalVisibleRect(rectMore);
                                           mRectFMore.set(rectMore);
                                       }
                                       if (page == 2) {
                                           // Scrolls first and measures afterwards, so the
                                           // rectangle describes the schedule's new on-screen
                                           // position. The half-title-bar offset pushes the
                                           // section further up.
                                           mNestedScrollView.scrollTo(0, mScheduleLL.getTop() + mHeightTitleBar / 2);
                                           mScheduleLL.getGlobalVisibleRect(rect1);
                                           mRectFSchedule.set(rect1);
                                       }
                                       if (page == 3) {
                                           mNestedScrollView.scrollTo(0, mYwtbCV.getTop() + mHeightTitleBar / 2);
                                           mYwtbLL.getGlobalVisibleRect(rect2);
                                           rectF2.set(rect2);
                                       }
                                       if (page == 4) {
                                           // Returns to the top before the last page, because the
                                           // message view it highlights lives in the host
                                           // activity, not in the scroll view.
                                           mNestedScrollView.scrollTo(0, 0);
                                       }
                                   }
                               })
                               .addGuidePage(GuidePage.newInstance()
                                                      .addHighLight(mSearchLL, HighLight.Shape.ROUND_RECTANGLE, 5, 10
                                                              , new RelativeGuide(R.layout.view_guide_search, Gravity.BOTTOM, 0) {
                                                                  @Override
                                                                  protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
                                                                      marginInfo.topMargin += 30;
                                                                      marginInfo.rightMargin = 0;
                                                                      marginInfo.leftMargin = 0;
                                                                      marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                                  }
                                                              })
                                                      .setLayoutRes(R.layout.view_guide_next)
                                                      .setOnLayoutInflatedListener((view, controller) -> {
                                                          // Each page's "next" button scrolls back to the top
                                                          // and then calls controller.remove() on the guide.
                                                          view.findViewById(R.id.view_guide_next_tv)
                                                              .setOnClickListener(v -> {
                                                                  mNestedScrollView.scrollTo(0, 0);
                                                                  controller.remove();
                                                              });
                                                      }))
                               .addGuidePage(GuidePage.newInstance()
                                                      .addHighLight(mRectFMore, HighLight.Shape.ROUND_RECTANGLE, 5
                                                              , new RelativeGuide(R.layout.view_guide_more, Gravity.BOTTOM, 0) {
                                                                  @Override
                                                                  protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
                                                                      //可以自由设置MarginInfo对象，来调整位置
                                                                      View moreRL1 = mModuleRV.getChildAt(mModuleAdapter.getItemCount() - 2);
                                                                      int width1 = moreRL1.getWidth();
                                                                      int height1 = moreRL1.getHeight();
                                                                      // Column of the last item. For example, 10 items in
                                                                      // the 5-column layout give 9 % 5 = 4, the last
                                                                      // column, so only leftMargin = width1 is applied. In
                                                                      // the 4-column layout, 9 % 4 = 1, which gives
                                                                      // rightMargin = 3 * width1.
                                                                      int position = (mModuleAdapter.getItemCount() - 1) % mModuleSpan;
                                                                      int posLin = position + 1;
                                                                      int leftMargin = 0;
                                                                      int rightMargin = 0;
                                                                      // Columns without a branch keep both margins at 0.
                                                                      // Some branches also swap the arrow image inside the
                                                                      // inflated guide view to point the other way.
                                                                      switch (mFontSize) {
                                                                          case "FONT_SIZE_MIDDLE":
                                                                              if (position == 0) {
                                                                                  leftMargin = width1 * 3;
                                                                              } else if (position == 1) {
                                                                                  rightMargin = width1 * 3;
                                                                              } else if (position == 2) {
                                                                                  rightMargin = width1 * 2;
                                                                                  leftMargin = width1 * 1;
                                                                                  AppCompatImageView view1 = view.findViewById(R.id.view_guide_img_iv);
                                                                                  view1.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                                              } else if (position == 3) {
                                                                                  rightMargin = width1 * 1;
                                                                                  leftMargin = width1 * 2;
                                                                                  AppCompatImageView view1 = view.findViewById(R.id.view_guide_img_iv);
                                                                                  view1.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                                              }
                                                                              break;
                                                                          case "FONT_SIZE_BIG":
                                                                              if (position == 0) {
                                                                                  leftMargin = width1 * 1;
                                                                              } else if (position == 1) {
                                                                                  rightMargin = width1 * 1;
                                                                                  AppCompatImageView view1 = view.findViewById(R.id.view_guide_img_iv);
                                                                                  view1.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                                              }
                                                                              break;
                                                                          case "FONT_SIZE_SMALL":
                                                                          default:
                                                                              if (position == 0) {
                                                                                  leftMargin = width1 * 2;
                                                                              } else if (position == 1) {
                                                                                  rightMargin = width1 * 2;
                                                                                  AppCompatImageView view1 = view.findViewById(R.id.view_guide_img_iv);
                                                                                  view1.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                                              } else if (position == 2) {
                                                                                  rightMargin = width1 * 1;
                                                                                  AppCompatImageView view1 = view.findViewById(R.id.view_guide_img_iv);
                                                                                  view1.setImageResource(R.drawable.nuaa_ic_guide_top_left);
                                                                              } else if (position == 4) {
                                                                                  leftMargin = width1;
                                                                              }
                                                                              break;
                                                                      }
                                                                      // When the last item starts a new row (posLin 1),
                                                                      // the text is raised by one item height. For
                                                                      // example, with height1 = 120 the top margin changes
                                                                      // by 30 - 120 = -90.
                                                                      if (posLin == 1) {
                                                                          marginInfo.topMargin += (30 - height1);
                                                                      } else {
                                                                          marginInfo.topMargin += 30;
                                                                      }
                                                                      marginInfo.leftMargin = leftMargin;
                                                                      marginInfo.rightMargin = rightMargin;
                                                                  }
                                                              })
                                                      .setLayoutRes(R.layout.view_guide_next)
                                                      .setOnLayoutInflatedListener((view, controller) -> {
                                                          view.findViewById(R.id.view_guide_next_tv)
                                                              .setOnClickListener(v -> {
                                                                  mNestedScrollView.scrollTo(0, 0);
                                                                  controller.remove();
                                                              });
                                                      }))
                               .addGuidePage(GuidePage.newInstance()
                                                      .addHighLight(mRectFSchedule, HighLight.Shape.ROUND_RECTANGLE, 5
                                                              , new RelativeGuide(R.layout.view_guide_schedule, Gravity.BOTTOM, 0) {
                                                                  @Override
                                                                  protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
                                                                      marginInfo.topMargin = mScrollHigh / 2;
                                                                      marginInfo.rightMargin = 0;
                                                                      marginInfo.leftMargin = 0;
                                                                      marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                                  }
                                                              })
                                                      .setLayoutRes(R.layout.view_guide_next)
                                                      .setOnLayoutInflatedListener((view, controller) -> {
                                                          view.findViewById(R.id.view_guide_next_tv)
                                                              .setOnClickListener(v -> {
                                                                  mNestedScrollView.scrollTo(0, 0);
                                                                  controller.remove();
                                                              });
                                                      }))
                               .addGuidePage(GuidePage.newInstance()
                                                      .addHighLight(rectF2, HighLight.Shape.ROUND_RECTANGLE, 5
                                                              , new RelativeGuide(R.layout.view_guide_center, Gravity.BOTTOM, 0) {
                                                                  @Override
                                                                  protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
                                                                      marginInfo.topMargin = mScrollHigh / 2;
                                                                      marginInfo.rightMargin = 0;
                                                                      marginInfo.leftMargin = 0;
                                                                      marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                                  }
                                                              })
                                                      .setLayoutRes(R.layout.view_guide_next)
                                                      .setOnLayoutInflatedListener((view, controller) -> {
                                                          view.findViewById(R.id.view_guide_next_tv)
                                                              .setOnClickListener(v -> {
                                                                  mNestedScrollView.scrollTo(0, 0);
                                                                  controller.remove();
                                                              });
                                                      }))
                               .addGuidePage(GuidePage.newInstance()
                                                      .addHighLight(rectF4, HighLight.Shape.ROUND_RECTANGLE, 5
                                                              , new RelativeGuide(R.layout.view_guide_message, Gravity.TOP, 0) {
                                                                  @Override
                                                                  protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
                                                                      marginInfo.bottomMargin += 30;
                                                                      marginInfo.rightMargin = 0;
                                                                      marginInfo.leftMargin = 0;
                                                                      marginInfo.gravity = Gravity.CENTER_HORIZONTAL;
                                                                  }
                                                              }))
                               .show();
                }
            });
        }
    }

    /**
     * 设置首页模块数据
     *
     * @param dataList
     */
    private void setModuleData(List<ModuleBean> dataList) {
        // Copies the list before appending the two sentinel entries, so the bean's own module list
        // is left unchanged. "全部" is always appended, and "编辑" only for a logged-in user. These
        // are the names the grid click listener checks.
        List<ModuleBean> moduleBeanList = new ArrayList<>(dataList);
        moduleBeanList.add(moduleBeanList.size(), new ModuleBean("全部"));
        if (mDataManager.getUserInfo().isLogin()) {
            moduleBeanList.add(moduleBeanList.size(), new ModuleBean("编辑"));
        }
        mModuleAdapter.setData(moduleBeanList);
        // The flag is set in a post, after the grid has laid out the new data, so initGuide can
        // measure real child views.
        mModuleRV.post(new Runnable() {
            @Override
            public void run() {
                mModuleDataSuccess = true;
                initGuide();
            }
        });
    }

    /**
     * 获取首页数据
     *
     * @param homeV2Bean
     */
    @Override
    public void getHomeV2DataSuccess(HomeV2Bean homeV2Bean) {
        // Also called from activity results with the stored HomeV2Bean. It stops the refresh
        // spinner and then redraws every section that comes from this bean.
        mRefreshLayout.finishRefresh();
        setModuleData(homeV2Bean.getModuleList());
        initImageBanner(homeV2Bean);
        setYqFKData(homeV2Bean.getYqfkBean());
        setActionData(homeV2Bean.getActionList());
        mRandomAllList.clear();
        mRandomPage = 0;
        mRandomList = new ArrayList<>();
        // The common modules are regrouped into pages of up to 9 and shown from page 0 again.
        // mRandomAllList is only cleared, never filled, here.
        mRandomList.addAll(ListUtils.fixedGrouping(homeV2Bean.getCommonList(), 9));
        setRandomData();
        initUpdate(homeV2Bean.getVersionInfo());
        // Heights are measured again because new content can change the header height that the
        // scroll listener compares against.
        getViewsHeight();
        // The module flag is set only in setModuleData's posted runnable, so this direct call
        // passes only if an earlier load has already set that flag.
        initGuide();
    }

    /**
     * 日程服务获取数据
     *
     * @param homeV2ScheduleBean
     */
    @Override
    public void getHomeScheduleDataSuccess(HomeV2ScheduleBean homeV2ScheduleBean) {
        // A non-empty schedule shows the section, and the "all" link appears only when the URL is
        // non-empty. mScheduleSuccess is set only in this branch, so an empty schedule keeps the
        // guide from appearing.
        if (homeV2ScheduleBean.getScheduleItemList().size() > 0) {
            mScheduleLL.setVisibility(View.VISIBLE);
            mScheduleUrl = homeV2ScheduleBean.getUrl();
            mScheduleTV.setVisibility(!TextUtils.isEmpty(homeV2ScheduleBean.getUrl()) ? View.VISIBLE : View.GONE);
            mScheduleAdapter.setData(homeV2ScheduleBean.getScheduleItemList());
            mScheduleRV.post(new Runnable() {
                @Override
                public void run() {
                    mScheduleSuccess = true;
                    initGuide();
                }
            });
        } else {
            mScheduleLL.setVisibility(View.GONE);
        }
    }

    /**
     * 获取业务通办数据源
     *
     * @param homeV2YWTBBean
     */
    @Override
    public void getHomeYwtbDataSuccess(HomeV2YWTBBean homeV2YWTBBean) {
        // The business-hall URL is a fixed value, not taken from the bean. An empty item list
        // shows the placeholder and returns before mYwtbSuccess is set, so the guide also waits
        // for at least one item.
        mYwtbUrl = "https://ehall.school.example/api/login/app-login?redirect=https://ehall.school.example/v2/site/m_index";
        mBannerYwtbList.clear();
        mBannerYwtbList.addAll(homeV2YWTBBean.getItemList());
        if (mBannerYwtbList.size() <= 0) {
            mYwtbRightLL.setVisibility(View.GONE);
            mYwtbRightEmptyLL.setVisibility(View.VISIBLE);
            return;
        } else {
            mYwtbRightLL.setVisibility(View.VISIBLE);
            mYwtbRightEmptyLL.setVisibility(View.GONE);
            // Rows 2 and 3 and the divider are hidden first, then shown according to the item
            // count. For example, 2 items show rows 1 and 2 with the divider, while row 3 stays
            // hidden. Items past the third are kept in the list but not displayed.
            mYwtb2LL.setVisibility(View.GONE);
            mYwtb2Line.setVisibility(View.GONE);
            mYwtb3LL.setVisibility(View.GONE);
            if (mBannerYwtbList.size() > 0) {
                HomeV2YWTBItemBean homeV2YWTBItemBean = mBannerYwtbList.get(0);
                mYwtbTitle1TV.setText(homeV2YWTBItemBean.getTitle());
                mYwtbRate1TV.setText(homeV2YWTBItemBean.getRate());
                mYwtbNode1TV.setText(homeV2YWTBItemBean.getcNode());
                mYwtbTime1TV.setText(homeV2YWTBItemBean.getUseTime());
            }
            if (mBannerYwtbList.size() > 1) {
                mYwtb2LL.setVisibility(View.VISIBLE);
                mYwtb2Line.setVisibility(View.VISIBLE);
                HomeV2YWTBItemBean homeV2YWTBItemBean = mBannerYwtbList.get(1);
                mYwtbTitle2TV.setText(homeV2YWTBItemBean.getTitle());
                mYwtbRate2TV.setText(homeV2YWTBItemBean.getRate());
                mYwtbNode2TV.setText(homeV2YWTBItemBean.getcNode());
                mYwtbTime2TV.setText(homeV2YWTBItemBean.getUseTime());
            }
            if (mBannerYwtbList.size() > 2) {
                mYwtb3LL.setVisibility(View.VISIBLE);
                HomeV2YWTBItemBean homeV2YWTBItemBean = mBannerYwtbList.get(2);
                mYwtbTitle3TV.setText(homeV2YWTBItemBean.getTitle());
                mYwtbRate3TV.setText(homeV2YWTBItemBean.getRate());
                mYwtbNode3TV.setText(homeV2YWTBItemBean.getcNode());
                mYwtbTime3TV.setText(homeV2YWTBItemBean.getUseTime());
            }
        }
        mYwtbCV.post(new Runnable() {
            @Override
            public void run() {
                mYwtbSuccess = true;
                initGuide();
            }
        });
    }

    /**
     * 设置应用首页专项累数据
     *
     * @param dataBean
     */
    private void setActionData(HomeV2ActionBean dataBean) {
        // A null bean or an empty action list hides the section. The title and URL are still set
        // before the list is checked, and the "more" link shows only when the URL is non-empty.
        if (dataBean == null) {
            mActionLL.setVisibility(View.GONE);
        } else {
            mActionLL.setVisibility(View.VISIBLE);
            mActionTitleTV.setText(dataBean.getActionName());
            mActionUrl = dataBean.getActionUrl();
            mActionMoreTV.setVisibility(TextUtils.isEmpty(dataBean.getActionUrl()) ? View.GONE : View.VISIBLE);
            if (dataBean.getActionList().size() > 0) {
                mActionLL.setVisibility(View.VISIBLE);
                mActionAdapter.setData(dataBean.getActionList());
            } else {
                mActionLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置常用数据
     */
    private void setRandomData() {
        // Shuffles the current page by rejection sampling: draw an index, and keep it only if it
        // is not already among the chosen ones. For example, with size 3 the draws 2, 2, 0, 1 give
        // [2, 0, 1], so items 2, 0, 1 are shown. mRandomPage must be below mRandomList.size(). An
        // empty page yields an empty adapter.
        if (mRandomList.size() > 0) {
            mRandomLL.setVisibility(View.VISIBLE);
            List<ModuleBean> moduleBeanList = new ArrayList<>();
            List<ModuleBean> beanList = mRandomList.get(mRandomPage);
            Random random = new Random();
            int size = beanList.size();
            int[] rand = new int[size];
            for (int i = 0; i < size; ) {
                int num = random.nextInt(size);
                boolean isSave = true;
                for (int j = 0; j < i; j++) {
                    if (rand[j] == num) {
                        isSave = false;
                    }
                }
                if (isSave) {
                    rand[i++] = num;
                }
            }
            for (int i = 0; i < size; i++) {
                moduleBeanList.add(beanList.get(rand[i]));
            }
            mRandomAdapter.setData(moduleBeanList);
        } else {
            mRandomLL.setVisibility(View.GONE);
        }
    }

    /**
     * A null bean hides the card. With apps, the card shows, the hint becomes clickable, and a
     * MoreBean is built from the bean's module list and name. With no apps, the card is hidden and
     * the hint made invisible. In both non-null cases the adapter receives the app list.
     */
    private void setYqFKData(HomeV2YQFKBean dataBean) {
        if (dataBean != null) {
            mYqfkLL.setVisibility(View.VISIBLE);
            mYqfkTitleTV.setText(dataBean.getName());
            if (dataBean.getAppList().size() > 0) {
                mYqfkLL.setVisibility(View.VISIBLE);
                mYqfkMoreBean = new MoreBean();
                mYqfkMoreBean.setModules(dataBean.getModuleList());
                mYqfkMoreBean.setTypeName(dataBean.getName());
                mYqfkHintTV.setVisibility(View.VISIBLE);
                setOnClickListener(mYqfkHintTV);
            } else {
                mYqfkLL.setVisibility(View.GONE);
                mYqfkHintTV.setVisibility(View.INVISIBLE);
            }
            mYqfkAppAdapter.setData(dataBean.getAppList());
        } else {
            mYqfkLL.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the banner only when the new list differs by size or by any element under
     * BannerBean.equals. For example, two 3-item lists that differ at index 1 break the loop with
     * isEquals false, and lists of different sizes never enter the loop, so both rebuild. A null
     * or empty list hides the banner.
     */
    private void initImageBanner(HomeV2Bean homeV2Bean) {
        if (homeV2Bean.getBannerList() != null && homeV2Bean.getBannerList().size() > 0) {
            boolean isEquals = false;
            if (mBannerImageList.size() == homeV2Bean.getBannerList().size()) {
                for (int i = 0; i < mBannerImageList.size(); i++) {
                    if (mBannerImageList.get(i).equals(homeV2Bean.getBannerList().get(i))) {
                        isEquals = true;
                        continue;
                    }
                    isEquals = false;
                    break;
                }
            }
            if (!isEquals) {
                mImageBannerRFL.setVisibility(View.VISIBLE);
                mBannerImageList.clear();
                mBannerImageList.addAll(homeV2Bean.getBannerList());
                setImageBanner(mBannerImageList);
            }
        } else {
            mImageBannerRFL.setVisibility(View.GONE);
        }
    }

    private void setImageBanner(List<BannerBean> homeV2BannerBeanList) {
        // Sets indicator style 4 with white dots, the selected dot stretched to 3 times its width,
        // and a count equal to the number of pages.
        IndicatorView indicatorView = new IndicatorView(getActivity())
                .setIndicatorStyle(4)  //indicator样式
                .setIndicatorRatio(1f) //未选中状态的宽高比例参数
                .setIndicatorRadius(2f) //未选中状态的圆角参数
                .setIndicatorSpacing(3f) //indicator间距
                .setIndicatorSelectedRatio(3f) //选中的宽高比例参数
                .setIndicatorSelectedRadius(2f) //选中的圆角参数
                .setIndicatorColor(Color.WHITE) //未选中indicator颜色
                .setIndicatorSelectorColor(Color.WHITE); //选中的indicator颜色
        indicatorView.getParams().bottomMargin = 5;
        indicatorView.initIndicatorCount(homeV2BannerBeanList.size());
        mHomeImageBanner.setIndicator(indicatorView);
        mHomeImageBanner.setAutoPlay(true);
        // The banner turns pages automatically every 3000 ms.
        mHomeImageBanner.setAutoTurningTime(3000);
        // Each page inflates the item layout, loads the banner image through Glide, and returns
        // the ImageView. A tap opens a module built from the banner's description, URL and open
        // flag.
        mHomeImageBanner.setHolderCreator((context, position, data) -> {
            View bannerLayout = LayoutInflater.from(context).inflate(R.layout.view_item_nuaa_home_img, null);
            ImageView imageView = bannerLayout.findViewById(R.id.item_home_banner_img_iv);
            GlideApp.with(context).load(((BannerBean) data).getImg()).into(imageView);
            imageView.setOnClickListener(view -> {
                BannerBean homeV2BannerBean = ((BannerBean) data);
                openModule(new ModuleBean(homeV2BannerBean.getDsc(), homeV2BannerBean.getUrl(), homeV2BannerBean.isOpen()));
            });
            return imageView;
        });
        mHomeImageBanner.setPages(homeV2BannerBeanList);
    }

    /**
     * 版本更新
     *
     * @param versionInfoBean
     */
    private void initUpdate(VersionInfoBean versionInfoBean) {
        // The dialog appears only when the server's version code is above the fixed value in the
        // comparison and the prompt has not yet been dismissed. The first time it is built and
        // shown; later loads refresh its version text, force flag, log and download URL, then show
        // it again.
        AndroidInfoBean androidInfoBean = versionInfoBean.getAndroidInfoBean();
        int versionCode = androidInfoBean.getVersionCode();
        if (versionCode > 250722) {
            if (isFirstIn) {
                if (updateDialog == null) {
                    updateDialog = new UpdateDialog.Builder(getContext())
                            .addOnDismissListener(dialog -> isFirstIn = false)
                            .setVersionName(getString(R.string.update_version_size,
                                    androidInfoBean.getVersionName(),
                                    androidInfoBean.getPackSize()))
                            .setForceUpdate(androidInfoBean.isForced())
                            .setUpdateLog(androidInfoBean.getContent())
                            .setDownloadUrl(androidInfoBean.getDownload());
                    updateDialog.show();
                } else {
                    updateDialog.setVersionName(getString(R.string.update_version_size,
                            androidInfoBean.getVersionName(),
                            androidInfoBean.getPackSize()))
                                .setForceUpdate(androidInfoBean.isForced())
                                .setUpdateLog(androidInfoBean.getContent())
                                .setDownloadUrl(androidInfoBean.getDownload())
                                .show();
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Requests user info, home data, business data and schedule data. Each result arrives in
        // its callback.
        mMineContract.getUserInfo();
        mHomeController.getHomeV2Data();
        mHomeController.getHomeYwtbData();
        mHomeController.getHomeScheduleData();
        // The ad is fetched only for a logged-in user whose stored ad date differs from today's
        // date string. getAdDataSuccess stores today's date, which limits fetches to one per day
        // after an ad is shown.
        if (mDataManager.getUserInfo().isLogin() && !mDataManager.getSystemSetting().getShowAdDate().equals(DateUtil.getDateStrYMD())) {
            mHomeMenuContract.getAdData();
        }
    }

    private void initListener() {
        //初始化事件监听
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        // The popup menu's item ids are not listed here. HomeMenu2Popup forwards its clicks to
        // onClick instead.
        setOnClickListener(
                R.id.fragment_home_go_top_iv,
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
                R.id.fragment_home_go_top_login_ll,
                R.id.ywtb_ll,
                R.id.ywtb_1_ll,
                R.id.ywtb_2_ll,
                R.id.ywtb_3_ll
        );
        // For example, with a 600 px header, scrollY 300 hides the go-top button and scrollY 700
        // shows it.
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Past the header height, the go-to-top button is shown.
            if (mHeaderHeight > scrollY) {
                mStatusBarFont = 0;
                mGoTopIV.setVisibility(View.GONE);
            } else {
                mStatusBarFont = 1;
                mGoTopIV.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_go_top_iv:
                // Waits 200 ms, then scrolls to the top over 2000 ms.
                postDelayed(() -> {
                    mNestedScrollView.smoothScrollTo(0, 0, 2000);
                }, 200);
                break;
            case R.id.fragment_home_go_top_login_ll:
                mOpenApplicationManager.openActivity(LoginActivity.class);
                getAttachActivity().overridePendingTransition(
                        R.anim.bottom_in_window, R.anim.anim_activity_none
                        );
                break;
            case R.id.fragment_home_menu_top_iv:
                // The popup's listener passes the tapped view back into this onClick, which is why
                // the popup_home_menu_* cases are handled below.
                new HomeMenu2Popup.Builder(getContext()).setBackgroundDimAmount(0.3F)
                        .setListener((popup, v1) -> onClick(v1))
                        .showAsDropDown(mMenuIV);
                break;
            case R.id.fragment_home_search_ll:
            case R.id.fragment_home_search_top_ll:
                mOpenApplicationManager.openActivity(SearchActivity.class);
                getActivity().overridePendingTransition(
                        R.anim.search_in_window, R.anim.search_out_window
                );
                break;
            case R.id.fragment_home_scan_ll:
                openScan();
                break;
            case R.id.fragment_home_pay_ll:
                Bundle bundle = new Bundle();
                // Tells PayCodeActivity which code to show through the "CODE_TYPE" extra.
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_PAY");
                mOpenApplicationManager.openActivity(PayCodeActivity.class, bundle, false);
                break;
            case R.id.fragment_home_card_ll:
                openModule(new ModuleBean(getString(R.string.common_school_card), "https://onecard.school.example/berserker-auth/cas/redirect/csair", false));
                break;
            case R.id.fragment_home_campus_index_ll:
                openModule(new ModuleBean(getString(R.string.common_map), "https://map.school.example/m"));
                break;
            case R.id.fragment_home_schedule_tv:
                openModule(new ModuleBean(getString(R.string.common_all_schedule), mScheduleUrl));
                break;
            case R.id.fragment_home_action_more_tv:
                openModule(new ModuleBean(getString(R.string.common_all_action), mActionUrl));
                break;
            case R.id.fragment_home_random_module_ll:
                // Advances to the next page and wraps. With 3 pages, page 2 becomes 3, which is
                // above 2, so it resets to 0. With no pages, 1 is above -1 and also resets to 0,
                // and setRandomData then hides the section.
                mRandomPage++;
                if (mRandomPage > mRandomList.size() - 1) {
                    mRandomPage = 0;
                }
                setRandomData();
                break;
            case R.id.popup_home_menu_address_book_ll:
                openModule(new ModuleBean(getString(R.string.common_address_book), "https://app.school.example/app/tongxunlu"));
                break;
            case R.id.popup_home_menu_phone_ll:
                openModule(new ModuleBean(getString(R.string.common_address_office_phone), "https://app.school.example/app/oa/phone"));
                break;
            case R.id.popup_home_menu_feedback_ll:
                mOpenApplicationManager.openActivity(FeedbackActivity.class, true);
                break;
            case R.id.popup_home_menu_customer_service_ll:
                openModule(new ModuleBean(getString(R.string.common_customer_service), "https://service.campus.example/wec-amp-boya/mobile/index.html?botId=YOUR_BOT_ID&login=0", true));
                break;
            case R.id.popup_home_menu_boya_ll:
                openModule(new ModuleBean());
                break;
            case R.id.fragment_home_yqfk_hint_tv:
                if (mYqfkMoreBean != null) {
                    // The MoreBean goes both into the intent extra and into the bundle under the
                    // key "name". A result code of 3001 re-renders from the stored home data.
                    Intent intent = new Intent(getAttachActivity(), ModuleAllActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("name", mYqfkMoreBean);
                    intent.putExtra("name", mYqfkMoreBean);
                    startActivityForResult(intent, bundle1, (resultCode, data) -> {
                        if (resultCode == 3001) {
                            HomeV2Bean homeV2Bean = DataManager.getInstance().getHomeV2Bean();
                            getHomeV2DataSuccess(homeV2Bean);
                        }
                    });
                }
                break;
            case R.id.ywtb_ll:
                //业务通办
                if (!TextUtils.isEmpty(mYwtbUrl)) {
                    openModule(new ModuleBean("办事大厅", mYwtbUrl));
                }
                break;
            case R.id.ywtb_1_ll:
                // Each row is guarded by the list size, so a tap on a row without an item does
                // nothing.
                if (mBannerYwtbList.size() > 0) {
                    openModule(new ModuleBean(mBannerYwtbList.get(0).getTitle(), mBannerYwtbList.get(0).getUrl()));
                }
                break;
            case R.id.ywtb_2_ll:
                if (mBannerYwtbList.size() > 1) {
                    openModule(new ModuleBean(mBannerYwtbList.get(1).getTitle(), mBannerYwtbList.get(1).getUrl()));
                }
                break;
            case R.id.ywtb_3_ll:
                if (mBannerYwtbList.size() > 2) {
                    openModule(new ModuleBean(mBannerYwtbList.get(2).getTitle(), mBannerYwtbList.get(2).getUrl()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every module launch in this fragment goes through the shared
     * mOpenApplicationManager.openApp.
     */
    private void openModule(ModuleBean moduleBean) {
        mOpenApplicationManager.openApp(moduleBean);
    }

    /**
     * 打开扫码
     */
    private void openScan() {
        // Only RESULT_OK is handled. A result type of 1 opens the scanned string as a module; any
        // other type shows an error through onError, which also stops the refresh spinner.
        startActivityForResult(ScanTempActivity.class, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                int resultType = bundle.getInt("result_type");
                String resultString = bundle.getString("result_string");
                if (resultType == 1) {
                    openModule(new ModuleBean("扫一扫", resultString, true));
                } else {
                    onError("无法识别二维码");
                }
            }
        });
    }

    /**
     * Returns the opposite of the base class's setting.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }


    @Override
    public void updateLoginStateChangeStatus(Object object, LoginSuccessBean loginSuccessBean) {
        // When resumed and idle (RefreshState.None), it starts a refresh through the layout, so a
        // refresh already in progress is not restarted. When not resumed, it only sets
        // isHasNewData.
        if (isResumed()) {
            RefreshState refreshState = mRefreshLayout.getState();
            if (refreshState.equals(RefreshState.None)) {
                mRefreshLayout.autoRefresh();
            }
        } else {
            isHasNewData = true;
        }
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
        // The guide flag follows the login state, so a logged-out user never meets the guide's
        // conditions and sees the login prompt instead.
        mUserInfoSuccess = userInfoBean.isLogin();
        mLoginLL.setVisibility(userInfoBean.isLogin() ? View.GONE : View.VISIBLE);
        initGuide();
    }

    @Override
    public void getAdDataSuccess(AdDataBean adDataBean) {
        // The ad needs a non-empty image URL, a logged-in user and no ad yet shown by this
        // instance. Today's date is saved first, which stops onRefresh from fetching again today.
        // The dialog cannot be cancelled.
        if (!TextUtils.isEmpty(adDataBean.getImgUrl())) {
            if (mDataManager.getUserInfo().isLogin() && !isAdShowed) {
                isAdShowed = true;
                mDataManager.setSystemSetting(mDataManager.getSystemSetting().setShowAdDate(DateUtil.getDateStrYMD()));
                new AdvertDialog.Builder(getContext())
                        .setBackgroundDimEnabled(true)
                        .setBackgroundDimAmount(0.5F)
                        .setData(adDataBean)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests all sections on every resume, in addition to the delayed refresh from initData.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // Any error reported by a presenter or by openScan ends the pull-to-refresh animation.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters from LoginStateManager before the base teardown, matching the registration
        // in initData.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    /**
     * 设置状态栏字体颜色
     */
    @Override
    public boolean statusBarDarkFont() {
        // Returns false, so the status bar keeps its light (non-dark) text.
        return false;
    }
}
