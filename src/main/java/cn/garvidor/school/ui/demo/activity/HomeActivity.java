/*
 * Hosts the main screen: a ViewPager of five fragments with the adapter's lazy mode on, under a
 * five-button tab bar. The outer two buttons switch pages, and the middle three open modules from
 * the stored home menu. Presenters built in addPresenters are called from initView and initData,
 * and their IView callbacks answer them. Those callbacks relabel the middle tabs, show a
 * once-a-day ad hint, upload stored error entries one at a time, and chain the user-info request
 * into avatar loading. A login change asks for the menu again, waiting for onResume if the screen
 * is not in front. The activity also installs four launcher shortcuts and hides the tab bar while
 * the soft keyboard is open.
 */
package cn.garvidor.school.ui.demo.activity;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseFragmentAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.helper.DoubleClickHelper;
import cn.garvidor.school.other.KeyboardWatcher;
import cn.garvidor.school.ui.demo.fragment.FindFragment;
import cn.garvidor.school.ui.demo.fragment.MeFragment;
import cn.garvidor.school.ui.demo.fragment.MessageFragment;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.beanv2.AdDataBean;
import cn.garvidor.school.ui.real.controller.IHomeMenuContract;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.HomeMenuContractImpl;
import cn.garvidor.school.ui.real.controller.impl.MineContractImpl;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.home.HomeFragment;
import cn.garvidor.school.ui.real.view.mine.MineFragment;
import cn.garvidor.school.ui.real.view.shortcut.AddressBookActivity;
import cn.garvidor.school.ui.real.view.shortcut.CloudDiskActivity;
import cn.garvidor.school.ui.real.view.shortcut.NewsWebActivity;
import cn.garvidor.school.ui.real.view.shortcut.OpenPayCodeActivity;
import cn.garvidor.school.utils.DateUtil;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.widget.TabbarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeActivity extends AbsActivity implements KeyboardWatcher.SoftKeyboardStateListener, LoginStateChangeObserver,
        IHomeMenuContract.IView, ISystemContract.IView, IMineContract.IView{

    private ViewPager mViewPager;
    private LinearLayout mTabLL;
    /**
     * Tab buttons in bar order. Their view ids (3, 0, 1, 2, 4) are what onClick switches on, so
     * the middle three ids double as indexes into menuList.
     */
    private TabbarView homeView,scheduleView,communityView,discoverView,mineView;
    private UserInfoBean mUserInfoBean;
    private BaseFragmentAdapter<AbsFragment> mPagerAdapter;
    private IHomeMenuContract.Presenter mHomeMenuContract;
    private ISystemContract.Presenter mSystemContract;
    private IMineContract.Presenter mMineContract;
    /**
     * Home menu read from the system settings by setTabMenu. onClick indexes entries 0 to 2 of
     * this list directly.
     */
    private List<ModuleBean> menuList;
    /**
     * Keys 0 to 2 hold the first three menu entries and match TAB_INDEX_1 to TAB_INDEX_3 when the
     * middle tabs are filled.
     */
    private Map<Integer,ModuleBean> tabMap;
    /**
     * Set when a login change arrives while the screen is not resumed. onResume then refreshes the
     * menu once and clears it.
     */
    private boolean isHasNewData = false;
    /**
     * Used both as tabMap keys and as ViewPager positions. TAB_INDEX_1 is the home page and
     * TAB_INDEX_5 is MineFragment, the fifth adapter entry.
     */
    private final int TAB_INDEX_1 = 0,TAB_INDEX_2 = 1,TAB_INDEX_3 = 2,TAB_INDEX_4 = 3,TAB_INDEX_5 = 4;

    private ShortcutManager mShortcutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // Paired with the removal in onDestroy so the manager stops calling back into a destroyed
        // activity.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this,this);
        mViewPager = (ViewPager) findViewById(R.id.fragment_home_news_vp);
        mTabLL = (LinearLayout)findViewById(R.id.activity_home_tab_ll);
        // initTab ends in getHomeMenu, which calls mHomeMenuContract. That field is assigned only
        // in addPresenters, so addPresenters must have run before this point.
        initTab();
        KeyboardWatcher.with(this).setListener(this);
    }

    @Override
    protected void initData() {
        mUserInfoBean = mDataManager.getUserInfo();
        // Adapter order fixes page positions 0 to 4. onClick only ever selects positions 0 and 4.
        mPagerAdapter = new BaseFragmentAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(FindFragment.newInstance());
        mPagerAdapter.addFragment(MessageFragment.newInstance());
        mPagerAdapter.addFragment(MeFragment.newInstance());
        mPagerAdapter.addFragment(MineFragment.newInstance());
        mPagerAdapter.setLazyMode(true);
        mViewPager.setAdapter(mPagerAdapter);
        setDefaultChoose();
        // Starts on the home tab: page 0 is shown and the home button is highlighted.
        onClick(homeView);
        initDynamicShortcut();
        // Starts the error-log upload loop that continues through getUploadErrorList and
        // uploadErrorSuccess.
        mSystemContract.getUploadErrorList();
        mSystemContract.getUploadAccessApplicationLog();
        // First step of the chain getUserInfoSuccess, then getAvatarAccessTokenSuccess, then the
        // avatar request.
        mMineContract.getUserInfo();
    }

    /**
     * 初始化代理类
     */
    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mHomeMenuContract = new HomeMenuContractImpl());
        addToPresenters(mSystemContract = new SystemContractImpl());
        addToPresenters(mMineContract = new MineContractImpl());
    }

    /**
     * 设置Tab图标与文字
     */
    private void setTabMenu(){
        // Rebuilds tabMap from the current settings on every call, so a menu refresh replaces the
        // old entries rather than adding to them. List.get throws if the menu holds fewer than
        // three entries.
        menuList = mDataManager.getSystemSetting().getHomeMenuBeanList();
        if(tabMap == null) {
            tabMap = new HashMap<>(3);
        } else {
            tabMap.clear();
        }
        tabMap.put(0,menuList.get(0));
        tabMap.put(1,menuList.get(1));
        tabMap.put(2,menuList.get(2));
    }

    /**
     * 初始化Tabbar
     */
    private void initTab() {
        setTabMenu();
        // Weight 1.0 on every button splits the bar into five equal widths.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(0, 2, 0, 2);
        homeView = new TabbarView(this);
        homeView.setIcon(R.drawable.home_tab_home, R.drawable.home_tab_home);
        homeView.setTitle(getResources().getString(R.string.home_tab_menu_home));
        homeView.setTag(getString(R.string.home_tab_menu_home));
        // Id 3 routes clicks on this button to the home page in onClick.
        homeView.setId(3);
        homeView.setOnClickListener(this);
        mTabLL.addView(homeView, params);

        scheduleView = new TabbarView(this);
        // The middle buttons take icon and title from the menu entry. The same icon is passed for
        // both states.
        scheduleView.setIcon(tabMap.get(TAB_INDEX_1).getIcon(), tabMap.get(TAB_INDEX_1).getIcon());
        scheduleView.setTitle(tabMap.get(TAB_INDEX_1).getName());
        scheduleView.setId(0);
        scheduleView.setTag(tabMap.get(TAB_INDEX_1).getName());
        scheduleView.setOnClickListener(this);
        mTabLL.addView(scheduleView, params);

        communityView = new TabbarView(this);
        communityView.setIcon(tabMap.get(TAB_INDEX_2).getIcon(), tabMap.get(TAB_INDEX_2).getIcon());
        communityView.setTitle(tabMap.get(TAB_INDEX_2).getName());
        communityView.setId(1);
        communityView.setTag(tabMap.get(TAB_INDEX_2).getName());
        communityView.setOnClickListener(this);
        mTabLL.addView(communityView, params);

        discoverView = new TabbarView(this);
        discoverView.setIcon(tabMap.get(TAB_INDEX_3).getIcon(), tabMap.get(TAB_INDEX_3).getIcon());
        discoverView.setTitle(tabMap.get(TAB_INDEX_3).getName());
        discoverView.setId(2);
        discoverView.setTag(tabMap.get(TAB_INDEX_3).getName());
        discoverView.setOnClickListener(this);
        mTabLL.addView(discoverView, params);

        mineView = new TabbarView(this);
        mineView.setIcon(R.drawable.home_tab_mine, R.drawable.home_tab_mine);
        mineView.setTitle(getResources().getString(R.string.home_tab_menu_mine));
        mineView.setTag(getString(R.string.home_tab_menu_mine));
        mineView.setId(4);
        mineView.setOnClickListener(this);
        mTabLL.addView(mineView, params);

        // Asks for fresh menu data. The buttons above show the stored menu until
        // getHomeMenuSuccess relabels them.
        getHomeMenu();
    }

    /**
     * 获取Tab图标
     */
    private void getHomeMenu(){
        mHomeMenuContract.getHomeMenu();
        // Ad data is requested only for a logged-in user. getAdDataSuccess checks login again when
        // the reply arrives.
        if(mDataManager.getUserInfo().isLogin()) {
            mHomeMenuContract.getAdData();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids 3 and 4 switch pages and highlight their button. Ids 0 to 2 open the matching menu
        // entry and leave the selection and the page as they were.
        switch (v.getId()){
            case 3:
                setDefaultChoose();
                homeView.setChoose();
                mViewPager.setCurrentItem(TAB_INDEX_1);
                break;
            case 0:
                mOpenApplicationManager.openApp(menuList.get(0));
                break;
            case 1:
                mOpenApplicationManager.openApp(menuList.get(1));
                break;
            case 2:
                mOpenApplicationManager.openApp(menuList.get(2));
                break;
            case 4:
                setDefaultChoose();
                mineView.setChoose();
                mViewPager.setCurrentItem(TAB_INDEX_5);
                break;
        }
    }

    /**
     * Clears the highlight on all five buttons so that only the next setChoose call stays
     * highlighted.
     */
    private void setDefaultChoose() {
        homeView.setDefault();
        scheduleView.setDefault();
        communityView.setDefault();
        discoverView.setDefault();
        mineView.setDefault();
    }
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // GONE removes the bar from layout so the content can use the space while typing.
        mTabLL.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mTabLL.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment handles the key first. The activity's default handling runs only if
        // the fragment returns false.
        if (mPagerAdapter.getShowFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // 处理双击事件
        if (DoubleClickHelper.isOnDoubleClick()) {
            // The first press falls to the else branch and shows a hint. A second press that the
            // helper counts as a double click sends the task to the background.
            moveTaskToBack(false);
            // After a 300 ms delay, every activity on the stack is finished.
            postDelayed(() -> ActivityStackManager.getInstance().finishAllActivities(), 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }
    @Override
    protected void onDestroy() {
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        // Detaching the adapter releases the pager's hold on the fragments before the base class
        // tears the activity down.
        mViewPager.setAdapter(null);
        super.onDestroy();
    }
    /**
     * 监听登录状态
     */
    @Override
    public void updateLoginStateChangeStatus(Object source, LoginSuccessBean bean) {
        // Refreshes at once if resumed. Otherwise it defers through isHasNewData, so several
        // changes in the background cause only one refresh.
        if(isResume()) {
            getHomeMenu();
        }else {
            isHasNewData = true;
        }
    }
    @Override
    public void getAdDataSuccess(AdDataBean bean) {
        // Shows at most once per day. The ad needs an image URL and a logged-in user, and the
        // stored show date must differ from today's date string. If the stored date is yesterday's
        // string, the hint is shown and today's string is saved, so a second reply on the same day
        // is skipped.
        if(!TextUtils.isEmpty(bean.getImgUrl())
                && mDataManager.getUserInfo().isLogin()
                && !mDataManager.getSystemSetting().getShowAdDate().equals(DateUtil.getDateStrYMD())){
            // The date is saved before the toast, so the once-a-day check is recorded even if
            // showing fails.
            mDataManager.setSystemSetting(mDataManager.getSystemSetting().setShowAdDate(DateUtil.getDateStrYMD()));
            toast("显示广告图片地址" + bean.getImgUrl());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(isHasNewData) {
            getHomeMenu();
            isHasNewData = false;
        }
    }

    @Override
    public void getHomeMenuSuccess() {
        // Reloads tabMap from the settings, which the presenter has presumably just updated, then
        // relabels only the three middle buttons. The home and mine buttons keep their fixed
        // resources.
        setTabMenu();
        scheduleView.setIcon(tabMap.get(TAB_INDEX_1).getIcon(), tabMap.get(TAB_INDEX_1).getIcon());
        scheduleView.setTitle(tabMap.get(TAB_INDEX_1).getName());
        scheduleView.setId(0);
        scheduleView.setTag(tabMap.get(TAB_INDEX_1).getName());

        communityView.setIcon(tabMap.get(TAB_INDEX_2).getIcon(), tabMap.get(TAB_INDEX_2).getIcon());
        communityView.setTitle(tabMap.get(TAB_INDEX_2).getName());
        communityView.setId(1);
        communityView.setTag(tabMap.get(TAB_INDEX_2).getName());

        discoverView.setIcon(tabMap.get(TAB_INDEX_3).getIcon(), tabMap.get(TAB_INDEX_3).getIcon());
        discoverView.setTitle(tabMap.get(TAB_INDEX_3).getName());
        discoverView.setId(2);
        discoverView.setTag(tabMap.get(TAB_INDEX_3).getName());
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    @Override
    public void uploadErrorSuccess(UploadErrorBean bean) {
        // Deletes the uploaded entry from the stored log and asks for the list again. Removal
        // relies on UploadErrorBean equality.
        List<UploadErrorBean> errorLog = mDataManager.getErrorLog();
        errorLog.remove(bean);
        mDataManager.setErrorLogList(errorLog);
        // With three stored entries, the loop runs three upload round trips and stops when
        // getUploadErrorList receives an empty list.
        mSystemContract.getUploadErrorList();
    }

    @Override
    public void getUploadErrorList(List<UploadErrorBean> list) {
        L.e("getUploadErrorList" + list);
        if(list.size() > 0) {
            // Only the first entry is sent. The next one waits until uploadErrorSuccess has
            // removed this one.
            mSystemContract.uploadError(list.get(0), false);
        }
    }

    @Override
    public void getUploadAccessApplicationLog(UploadAccessApplicationBean bean) {
        L.e("getUploadAccessApplicationLogSuccess" + bean.toString());
        // Uploads only when the access log holds 10 or more entries. Smaller logs are left to
        // build up.
        if(bean.getLog().size() > 9) {
            mSystemContract.uploadAccessApplicationLog(bean);
        }
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean bean) {
        // A logged-out user gets no avatar token request, so the avatar chain stops here.
        if(bean.isLogin()) {
            mMineContract.getAvatarAccessToken();
        }
    }

    @Override
    public void getAvatarAccessTokenSuccess(AvatarAccessTokenBean bean) {
        mMineContract.getAvatar(bean.getAccessToken());
    }

    private void initDynamicShortcut(){
        // The manager is looked up once and reused on later calls.
        if (mShortcutManager == null) {
            mShortcutManager = getSystemService(ShortcutManager.class);
        }

        Intent intentHome = new Intent(this,HomeActivity.class);
        intentHome.setAction(Intent.ACTION_MAIN);
        intentHome.setAction(Intent.ACTION_VIEW);

        Intent intentHome2 = new Intent(this,HomeActivity.class);
        intentHome2.setAction(Intent.ACTION_MAIN);
        intentHome2.setAction(Intent.ACTION_VIEW);

        Intent intentHome3 = new Intent(this,HomeActivity.class);
        intentHome3.setAction(Intent.ACTION_MAIN);
        intentHome3.setAction(Intent.ACTION_VIEW);

        Intent intentHome4 = new Intent(this,HomeActivity.class);
        intentHome4.setAction(Intent.ACTION_MAIN);
        intentHome4.setAction(Intent.ACTION_VIEW);

        Intent intentPayCodeActivity = new Intent(this, OpenPayCodeActivity.class);
        intentPayCodeActivity.setAction(Intent.ACTION_VIEW);

        Intent intentAddressBookActivity = new Intent(this, AddressBookActivity.class);
        intentAddressBookActivity.setAction(Intent.ACTION_VIEW);

        Intent intentCloudDiskActivity = new Intent(this, CloudDiskActivity.class);
        intentCloudDiskActivity.setAction(Intent.ACTION_VIEW);

        Intent intentNewsActivity = new Intent(this, NewsWebActivity.class);
        intentNewsActivity.setAction(Intent.ACTION_VIEW);


        // Each shortcut launches a two-intent stack. The last intent is the screen shown, with
        // HomeActivity under it, so pressing back from the target lands on the home screen.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, "NuaaPayCodeActivity")
                .setShortLabel("支付码").setLongLabel("支付码")
                .setIcon(Icon.createWithResource(this, R.drawable.jpush_notification_icon))
                .setIntents(new Intent[]{intentHome,intentPayCodeActivity}).build();

        ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(this,"NuaaAddressBookActivity")
                .setShortLabel("通讯录").setLongLabel("通讯录")
                .setIcon(Icon.createWithResource(this, R.drawable.jpush_notification_icon))
                .setIntents(new Intent[]{intentHome2,intentAddressBookActivity}).build();

        ShortcutInfo shortcutInfo3 = new ShortcutInfo.Builder(this,"NuaaCloudDiskActivity")
                .setShortLabel("云盘").setLongLabel("云盘")
                .setIcon(Icon.createWithResource(this, R.drawable.jpush_notification_icon))
                .setIntents(new Intent[]{intentHome3,intentCloudDiskActivity}).build();

        ShortcutInfo shortcutInfo4 = new ShortcutInfo.Builder(this,"NuaaNewsActivity")
                .setShortLabel("资讯").setLongLabel("资讯")
                .setIcon(Icon.createWithResource(this, R.drawable.jpush_notification_icon))
                .setIntents(new Intent[]{intentHome4,intentNewsActivity}).build();

        List<ShortcutInfo> dynamicShortcuts = new ArrayList<>();
        dynamicShortcuts.add(shortcutInfo);
        dynamicShortcuts.add(shortcutInfo2);
        dynamicShortcuts.add(shortcutInfo3);
        dynamicShortcuts.add(shortcutInfo4);
        // Replaces any dynamic shortcuts already published with these four, so running this on
        // every start does not pile up duplicates.
        mShortcutManager.setDynamicShortcuts(dynamicShortcuts);
    }
}
