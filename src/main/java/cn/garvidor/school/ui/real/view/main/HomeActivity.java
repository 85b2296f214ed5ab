/*
 * Hosts the four-tab home screen: a ViewPager holding the home page, a role-dependent web page, a
 * message web page and the mine page, switched by four bottom tab groups. initData reads the
 * stored user, builds the pages, selects the home tab and then starts several presenter chains:
 * error log upload, access log upload, user info and avatar, and app settings. Selection is
 * tracked through the mLast* fields, which setDefault uses to reset the previous tab before
 * onClick highlights the new one. A login change rebuilds the pages and the center tab for the new
 * role, and the message badge is requested on each resume while logged in.
 */
package cn.garvidor.school.ui.real.view.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseFragmentAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.helper.DoubleClickHelper;
import cn.garvidor.school.other.KeyboardWatcher;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.bean.WebMenuBean;
import cn.garvidor.school.ui.real.controller.IHomeMenuContract;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.ISystemInfoContract;
import cn.garvidor.school.ui.real.controller.impl.HomeMenuContractImpl;
import cn.garvidor.school.ui.real.controller.impl.MineContractImpl;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.controller.impl.SystemInfoContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.home2.HomeV2Fragment;
import cn.garvidor.school.ui.real.view.message2.WebFragment;
import cn.garvidor.school.ui.real.view.mine2.MineV2Fragment;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.view.SmartTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public final class HomeActivity extends AbsActivity
        implements
        KeyboardWatcher.SoftKeyboardStateListener,
        LoginStateChangeObserver,
        IHomeMenuContract.IView,
        ISystemContract.IView,
        IMineContract.IView,
        ISystemInfoContract.IView {

    /**
     * Pages are indexed home 0, center 1, message 2, mine 3, matching the order initAdapter adds
     * them and the indexes onClick passes to setCurrentItem.
     */
    private ViewPager mViewPager;

    /**
     * Bottom tab bar container; it is hidden while the soft keyboard is open and shown again when
     * it closes.
     */
    private LinearLayout mTabLL;

    /**
     * 页面集合
     */
    private BaseFragmentAdapter<AbsFragment> mPagerAdapter;
    /**
     * 选中颜色
     */
    private int mChooseColor;
    /**
     * 未选中颜色
     */
    private int mDefaultColor;

    private LinearLayout mHomeLL;
    private LinearLayout mMineLL;
    private LinearLayout mCenterLL;
    private LinearLayout mMessageLL;

    private AppCompatImageView mHomeIV;
    private AppCompatImageView mMineIV;
    private AppCompatImageView mCenterIV;
    private AppCompatImageView mMessageIV;

    private AppCompatTextView mHomeTV;
    private AppCompatTextView mMineTV;
    private AppCompatTextView mCenterTV;
    private AppCompatTextView mMessageTV;

    /**
     * 消息提醒
     */
    private SmartTextView mHomeCountTV;
    /**
     * Of the four badges, only the message badge is updated here, in getMessageNumberDataSuccess.
     */
    private SmartTextView mMineCountTV;
    private SmartTextView mCenterCountTV;
    private SmartTextView mMessageCountTV;

    /**
     * The icon and text of the currently selected tab; setDefault reads them to know which tab to
     * reset, and onClick points them at the newly selected tab.
     */
    private AppCompatImageView mLastIV;
    private AppCompatTextView mLastTV;
    private LinearLayout mLastLL;

    /**
     * Read from the data manager in initData and re-read on each login change; onClick and
     * getMessageCount use its login flag for gating.
     */
    private UserInfoBean mUserInfoBean;

    // 首页操作契约类
    private IHomeMenuContract.Presenter mHomeMenuContract;
    // 系统操作契约类
    private ISystemContract.Presenter mSystemContract;
    // 我的操作契约类
    private IMineContract.Presenter mMineContract;
    // 系统信息操作契约类
    private ISystemInfoContract.Presenter mSystemInfoContract;

    /**
     * Set when a login change arrives while the screen is not resumed; onResume consumes it and
     * clears it.
     */
    private boolean isHasNewData = false;

    /**
     * Chooses the content of page 1 and the label and icon of the center tab; it is false when the
     * user has no login bean.
     */
    boolean mIsRealTeacher = false;

    /**
     * Filled in initData with a main icon and a list of two named menu entries, each with a URL.
     */
    private WebMenuBean mMessageWebMenuBean = new WebMenuBean();

    public View getCenterView() {
        return mCenterLL;
    }

    public View getMessageView() {
        return mMessageLL;
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    /**
     * Picks the layout from the stored font size setting, with one layout each for small, middle
     * and big; any other value falls back to the small layout.
     */
    @Override
    protected int getLayoutId() {
        int layoutId;
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_SMALL":
                layoutId = R.layout.activity_nuaa_home;
                break;
            case "FONT_SIZE_MIDDLE":
                layoutId = R.layout.activity_nuaa_home_middle;
                break;
            case "FONT_SIZE_BIG":
                layoutId = R.layout.activity_nuaa_home_big;
                break;
            default:
                layoutId = R.layout.activity_nuaa_home;
                break;
        }
        return layoutId;
    }

    @Override
    protected void initView() {
        // Registers this screen for login state changes; onDestroy removes it again.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);

        mDefaultColor = ResourcesUtil.getColor(R.color.nuaa_text_hint);
        mChooseColor = ResourcesUtil.getColor(R.color.colorPrimary);
        findView();

        // 设置软键盘监听
        KeyboardWatcher.with(this)
                .setListener(this);
    }

    /**
     * 绑定控件
     */
    private void findView() {
        // Looks up the bar, the pager and the icon, label and badge of each tab, and routes clicks
        // on the four tab groups to onClick.
        mTabLL = (LinearLayout) findViewById(R.id.activity_home_tab_ll);
        mViewPager = (ViewPager) findViewById(R.id.fragment_home_news_vp);
        mHomeLL = (LinearLayout) findViewById(R.id.activity_nuaa_tab_home_ll);
        mCenterLL = (LinearLayout) findViewById(R.id.activity_nuaa_tab_center_ll);
        mMessageLL = (LinearLayout) findViewById(R.id.activity_nuaa_tab_message_ll);
        mMineLL = (LinearLayout) findViewById(R.id.activity_nuaa_tab_mine_ll);

        mHomeIV = (AppCompatImageView) findViewById(R.id.activity_nuaa_tab_home_iv);
        mCenterIV = (AppCompatImageView) findViewById(R.id.activity_nuaa_tab_center_iv);
        mMessageIV = (AppCompatImageView) findViewById(R.id.activity_nuaa_tab_message_iv);
        mMineIV = (AppCompatImageView) findViewById(R.id.activity_nuaa_tab_mine_iv);

        mHomeTV = (AppCompatTextView) findViewById(R.id.activity_nuaa_tab_home_tv);
        mCenterTV = (AppCompatTextView) findViewById(R.id.activity_nuaa_tab_center_tv);
        mMessageTV = (AppCompatTextView) findViewById(R.id.activity_nuaa_tab_message_tv);
        mMineTV = (AppCompatTextView) findViewById(R.id.activity_nuaa_tab_mine_tv);

        mHomeCountTV = (SmartTextView) findViewById(R.id.activity_nuaa_tab_home_count_tv);
        mCenterCountTV = (SmartTextView) findViewById(R.id.activity_nuaa_tab_center_count_tv);
        mMessageCountTV = (SmartTextView) findViewById(R.id.activity_nuaa_tab_message_count_tv);
        mMineCountTV = (SmartTextView) findViewById(R.id.activity_nuaa_tab_mine_count_tv);
        setOnClickListener(mHomeLL, mCenterLL, mMessageLL, mMineLL);
    }

    /**
     * Builds a new adapter each time it is called, so page 1 reflects the current mIsRealTeacher;
     * it is called in initData and again after every login change.
     */
    private void initAdapter() {
        mPagerAdapter = new BaseFragmentAdapter<>(this);
        mPagerAdapter.addFragment(HomeV2Fragment.newInstance());
        if (mIsRealTeacher) {
            mPagerAdapter.addFragment(WebFragment.newInstance("OA系统", "https://office.campus.example/spa/custom/static/index.html#/main/cs/app/YOUR_APP_ID_trans_address?pagetype=main"));
        } else {
            mPagerAdapter.addFragment(WebFragment.newInstance("校园资讯", "file:///android_asset/vue/index.html#/CampusInformationIndex"));
        }
        mPagerAdapter.addFragment(WebFragment.newInstance("消息", "https://portal.campus.example/api/login/app-login?redirect=https://portal.campus.example/v2/matter/m_launch"));
        mPagerAdapter.addFragment(MineV2Fragment.newInstance());
        // Lazy mode is enabled on the adapter before it is attached to the pager.
        mPagerAdapter.setLazyMode(true);
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void initData() {
        // Assumes the stored user has a login bean here, unlike updateLoginStateChangeStatus,
        // which checks it for null.
        mUserInfoBean = mDataManager.getUserInfo();
        mIsRealTeacher = mUserInfoBean.getLoginBean().isRealTeacher();
        initAdapter();
        // Pointing the last-selected fields at the center tab makes the following setDefault apply
        // the role-specific center label and unselected icon before the home tab is selected.
        mLastIV = mCenterIV;
        mLastTV = mCenterTV;
        mLastLL = mCenterLL;

        setDefault();
        onClick(mHomeLL);

        // These presenter calls rely on the presenter fields already assigned in addPresenters;
        // their results come back through the IView callbacks further down.
        mSystemContract.getUploadErrorList();
        mSystemContract.getUploadAccessApplicationLog();
        mMineContract.getUserInfo();
        mSystemInfoContract.getAppSetting();

        WebMenuBean main = new WebMenuBean();
        main.setIcon(R.drawable.ic_home_tool_v2);

        List<WebMenuBean> menuBeans = new ArrayList<>(2);

        WebMenuBean webMenuBean = new WebMenuBean();
        webMenuBean.setName("订阅/取消");
        webMenuBean.setUrl("http://notice.campus.example/yutool/api/MsgCenter/subscribe");

        WebMenuBean webMenuBean1 = new WebMenuBean();
        webMenuBean1.setName("帮助");
        webMenuBean1.setUrl("http://notice.campus.example/yutool/api/MsgCenter/help");

        menuBeans.add(webMenuBean);
        menuBeans.add(webMenuBean1);

        mMessageWebMenuBean.setMain(main);
        mMessageWebMenuBean.setMenusList(menuBeans);
    }

    @Override
    protected void addPresenters() {
        // Each presenter is kept in its field for direct calls and is also handed to the base
        // class through addToPresenters.
        super.addPresenters();
        addToPresenters((mHomeMenuContract = new HomeMenuContractImpl()));
        addToPresenters((mSystemContract = new SystemContractImpl()));
        addToPresenters((mMineContract = new MineContractImpl()));
        addToPresenters((mSystemInfoContract = new SystemInfoContractImpl()));
    }

    /**
     * 切换选中状态
     */
    private void setDefault() {
        // Only the previous tab's icon is reset to its unselected image; for the center tab the
        // label is also rewritten because it depends on the role.
        if (mLastIV == mHomeIV) {
            mHomeIV.setImageResource(R.drawable.ic_home_home_n);
        }
        if (mLastIV == mCenterIV) {
            if (mIsRealTeacher) {
                mCenterTV.setText("办公");
                mCenterIV.setImageResource(R.drawable.ic_home_do_n);
            } else {
                mCenterTV.setText("资讯");
                mCenterIV.setImageResource(R.drawable.ic_home_news_n);
            }
        }
        if (mLastIV == mMessageIV) {
            mMessageIV.setImageResource(R.drawable.ic_home_message_n);
        }
        if (mLastIV == mMineIV) {
            mMineIV.setImageResource(R.drawable.ic_home_mine_n);
        }

        // Only the previous tab's text colour is reset, so exactly one label keeps the chosen
        // colour after onClick.
        mLastTV.setTextColor(mDefaultColor);
    }

    /**
     * The center tab (page 1) and message tab (page 2) require a logged-in user. Otherwise a login
     * dialog is shown and the method returns before the current selection is touched; confirming
     * opens the login screen with a bottom-in transition.
     */
    @Override
    public void onClick(View v) {
        // 验证是否登录登录才可进入
        if ((v.getId() == R.id.activity_nuaa_tab_center_ll || v.getId() == R.id.activity_nuaa_tab_message_ll)
                && !mUserInfoBean.isLogin()) {
            ((MessageDialog.Builder) new MessageDialog.Builder(getContext())
                    .setTitle("尚未登录")
                    .setMessage("尚未登录，点击确定进行登录")
                    .setConfirm("确定")
                    .setCancel("取消")
                    .setCancelable(false))
                    .setListener(dialog -> {
                        LoginActivity.start(this);
                        overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
                    })
                    .show();
            return;
        }

        // The previous tab is reset before the clicked tab is highlighted, which keeps a single
        // highlighted tab.
        setDefault();

        switch (v.getId()) {
            case R.id.activity_nuaa_tab_home_ll:
                mHomeIV.setImageResource(R.drawable.ic_home_home_s);
                mHomeTV.setTextColor(mChooseColor);
                mViewPager.setCurrentItem(0);
                mLastIV = mHomeIV;
                mLastTV = mHomeTV;
                playAnimation(mLastIV);
                break;
            case R.id.activity_nuaa_tab_center_ll:
                if (mIsRealTeacher) {
                    mCenterTV.setText("办公");
                    mCenterIV.setImageResource(R.drawable.ic_home_do_s);
                } else {
                    mCenterTV.setText("资讯");
                    mCenterIV.setImageResource(R.drawable.ic_home_news_s);
                }
                mCenterTV.setTextColor(mChooseColor);
                // Page 1 is the role-dependent web page built in initAdapter.
                mViewPager.setCurrentItem(1);
                mLastIV = mCenterIV;
                mLastTV = mCenterTV;
                playAnimation(mLastIV);
                break;
            case R.id.activity_nuaa_tab_mine_ll:
                mMineIV.setImageResource(R.drawable.ic_home_mine_s);
                mMineTV.setTextColor(mChooseColor);
                // The mine tab maps to page 3 and the message tab maps to page 2, even though
                // message is checked after mine in this switch.
                mViewPager.setCurrentItem(3);
                mLastIV = mMineIV;
                mLastTV = mMineTV;
                playAnimation(mLastIV);
                break;
            case R.id.activity_nuaa_tab_message_ll:
                mMessageIV.setImageResource(R.drawable.ic_home_message_s);
                mMessageTV.setTextColor(mChooseColor);
                mViewPager.setCurrentItem(2);
                mLastIV = mMessageIV;
                mLastTV = mMessageTV;
                playAnimation(mLastIV);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // Hiding the tab bar while the keyboard is open keeps it from sitting above the keyboard.
        mTabLL.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mTabLL.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment gets the key first; only if it does not consume the key does the
        // activity handle it.
        if (mPagerAdapter.getShowFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The first back press shows an exit hint. A second press that the helper counts as a
        // double click moves the task to the background, and 300 ms later all activities are
        // finished.
        if (DoubleClickHelper.isOnDoubleClick()) {
            // 将任务栈移到后台
            moveTaskToBack(false);
            postDelayed(() -> {
                // 销毁掉所有的界面
                ActivityStackManager.getInstance().finishAllActivities();
            }, 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before teardown so login changes no longer reach this destroyed
        // screen.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        // 解除 Fragment 引用
        mViewPager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void updateLoginStateChangeStatus(Object sender, LoginSuccessBean loginSuccessBean) {
        if (isResume()) {
            // 如果处于前台则自动刷新新的登录数据
            getUserData();
        } else {
            // 如果处于后台则标记为有新数据，当跳转到前台的时候自动刷新新的登录数据
            isHasNewData = true;
        }
        mUserInfoBean = mDataManager.getUserInfo();
        if (mUserInfoBean.getLoginBean() != null) {
            mIsRealTeacher = mUserInfoBean.getLoginBean().isRealTeacher();
        } else {
            mIsRealTeacher = false;
        }

        if (mIsRealTeacher) {
            mCenterTV.setText("办公");
            if (mLastIV == mCenterIV)
                mCenterIV.setImageResource(R.drawable.ic_home_do_s);
            else
                mCenterIV.setImageResource(R.drawable.ic_home_do_n);
        } else {
            mCenterTV.setText("资讯");
            if (mLastIV == mCenterIV)
                mCenterIV.setImageResource(R.drawable.ic_home_news_s);
            else
                mCenterIV.setImageResource(R.drawable.ic_home_news_n);
        }
        initAdapter();
        onClick(mHomeLL);

    }

    private void getUserData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the refresh, so a login change received in the background
        // triggers only one refresh.
        if (isHasNewData) {
            getUserData();
            isHasNewData = false;
        }

        getMessageCount();
    }

    /**
     * No request is made for a logged-out user, so the badge keeps its last state.
     */
    private void getMessageCount() {
        if (!mUserInfoBean.isLogin()) {
            return;
        }

        mSystemContract.getMessageNumberData();
    }

    @Override
    public void getMessageNumberDataSuccess(String count) {
        if (count == null) {
            count = "";
        }

        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            mMessageCountTV.setVisibility(View.GONE);
        } else {
            mMessageCountTV.setVisibility(View.VISIBLE);
            mMessageCountTV.setText(count);
        }
    }

    @Override
    public void uploadErrorSuccess(UploadErrorBean uploadErrorBean) {
        List<UploadErrorBean> errorLog = mDataManager.getErrorLog();
        errorLog.remove(uploadErrorBean);
        mDataManager.setErrorLogList(errorLog);
        mSystemContract.getUploadErrorList();
    }

    @Override
    public void getUploadErrorList(List<UploadErrorBean> log) {
        if (log.size() > 0)
            mSystemContract.uploadError(log.get(0), false);
    }

    @Override
    public void getUploadAccessApplicationLog(UploadAccessApplicationBean log) {
        if (log.getLog().size() > 9)
            mSystemContract.uploadAccessApplicationLog(log);
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
        if (userInfoBean.isLogin()) {
            mMineContract.getAvatarAccessToken();
        }
    }

    @Override
    public void getAvatarAccessTokenSuccess(AvatarAccessTokenBean avatarAccessTokenBean) {
        mMineContract.getAvatar(avatarAccessTokenBean.getAccessToken());
    }

    /**
     * Gives the selected tab icon a pop, scaling it about its centre from 0.5 up to 1.2 and back
     * to 1 over 300 ms. The translationY animator runs from 0 to 0, so it does not move the view.
     */
    private void playAnimation(View view) {
        float pivotX = view.getWidth() / 2.0f;
        float pivotY = view.getHeight() / 2.0f;
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(view, "translationY", 0, 0);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", .5f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", .5f, 1.2f, 1f);

        animatorSet.play(animation1).with(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }
}
