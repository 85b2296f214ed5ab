/*
 * Runs the main screen: a five-tab bottom bar built in code, and one fragment per tab shown in a
 * single container. onStartInit reads the saved footer JSON and maps its first three entries to
 * tabs two to four. It then builds the bar with initView and the matching fragments with
 * initFragment, registers a broadcast receiver, and selects tab 0. Tab views and fragments share
 * list positions, so selecting tabbarViews.get(i) passes i to changeFragment, which shows
 * fragments.get(i). The public methods chooesBar, getResult, setOnActivityResultListener and
 * setUpdateListener let other code switch tabs or receive results.
 */
package cn.com.solmerel.bicedu.nuaa.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.garvidor.school.widget.TabbarView;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.receiver.NuaaBroadcastReceiver;
import cn.com.solmerel.bicedu.nuaa.ui.community.CommunityFragment;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageFragment;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineFragment;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.HomepageFootBean;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.HomepageFootItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.UpdateAndroidBean;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.UpdateBean;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Result code checked in onActivityResult: when a REQUEST_OPEN_WEB request returns with this
     * code, the activity switches to tab 0.
     */
    public static final int REQUEST_OPEN_WEB_TO_MAIN = 20;
    /**
     * Request code passed by MainTransferFragment when it opens a web page, so that page's result
     * comes back to onActivityResult.
     */
    public static final int REQUEST_OPEN_WEB = 400;

    private UpdateListener mListernr;
    @ViewInject(R.id.activity_main_tabbar_ll)
    private LinearLayout mTabBar;

    /**
     * Fragments in the same order as tabbarViews; rebuilt by initFragment, which must keep that
     * order in step with initView.
     */
    private ArrayList<BaseFragment> fragments;
    /**
     * The fragment now on screen; changeFragment hides it before showing the next one.
     */
    private BaseFragment mCurrentFragment;
    private FragmentTransaction fragmentTransaction;
    private MainActivity mActivity;
    /**
     * The five tab views in bar order; onClick matches a clicked view against these positions.
     */
    private ArrayList<TabbarView> tabbarViews;
    private ArrayList<Integer> viewIds;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always falls
     * outside the 2000 ms window and only shows the toast.
     */
    private long mExitTime;

    private NuaaBroadcastReceiver receiver;
    private IntentFilter intentFilter;

    private String localUpdateJson;
    private String userCookie = "";

    HomepageFootBean mHomepageFootBean;       //首页底部导航的实体bean

    //底部条目显示隐藏、名称、链接、图标固定如下
    HomepageFootItemBean mHomepageFootItemBean1;          //首页
    HomepageFootItemBean mHomepageFootItemBean2;          //云盘
    HomepageFootItemBean mHomepageFootItemBean3;          //办事大厅
    HomepageFootItemBean mHomepageFootItemBean4;          //资讯
    HomepageFootItemBean mHomepageFootItemBean5;        //我的  -- 本地显示

    /**
     * Single listener for request code 188 results; a later setOnActivityResultListener call
     * replaces it.
     */
    private OnActivityResultListener onActivityResultListener;
    /**
     * Single listener that receives every intent delivered to the broadcast receiver registered in
     * onStartInit.
     */
    private OnActivityReceiveResult onActivityReceiveResult;

    @Override
    public void onStartInit() {
        mActivity = this;
        //获取底部首页显示信息
        String items = (String) SPUtils.getSysInfo(BaseApplication.mApp, "SYS_HOMEPAGE_FOOT_ITEM","");
        // If getBean yields null, the block below assigns nothing, and initView falls back to its
        // built-in defaults for tabs two to four.
        mHomepageFootBean = GsonUtils.getBean(items, HomepageFootBean.class);

        if (mHomepageFootBean != null) {
            // Entries map by position: index 0 goes to the cloud disk tab, 1 to the service hall
            // tab, and 2 to the news tab. Entries from index 3 on are ignored. A two-entry list
            // leaves the news tab on its default.
            for (int i=0; i<mHomepageFootBean.getList().size(); i++) {
                if (i == 0) {
                    mHomepageFootItemBean2 = ((HomepageFootItemBean) mHomepageFootBean.getList().get(i));
                }
                if (i == 1) {
                    mHomepageFootItemBean3 = ((HomepageFootItemBean) mHomepageFootBean.getList().get(i));
                }
                if (i == 2) {
                    mHomepageFootItemBean4 = ((HomepageFootItemBean) mHomepageFootBean.getList().get(i));
                }
            }
        }

        fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");

        // initView must run before initFragment: it fills in default beans for tabs two to four
        // when none were configured, and initFragment hands those beans to MainTransferFragment.
        initView();

        initFragment();

        //点击广播跳转
        intentFilter = new IntentFilter();
        // Both actions reach the same receiver; the intent, with its action, is passed unchanged
        // to onActivityReceiveResult.
        intentFilter.addAction("cn.com.solmerel.nuaa.refresh_http");
        intentFilter.addAction("cn.com.solmerel.nuaa.clear_data");
        receiver = new NuaaBroadcastReceiver();
        // Registered here and unregistered in destroy; the two calls must stay paired.
        mActivity.registerReceiver(receiver, intentFilter);

        receiver.getResult(new NuaaBroadcastReceiver.OnReceiveResult() {
            @Override
            public void onResult(Intent intent) {
                onActivityReceiveResult.onResult(intent);
            }
        });

        // Selects the home tab on startup through the normal click path. This needs tabbarViews
        // and fragments already built.
        onClick(tabbarViews.get(0));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkUpdate() {
        //App更新
        HTTP.getInstance().GET("https://m.nuaa.edu.cn/nuaaapp/wap/install-stat/stat", null, null, null, new CallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("UPDATE_INFO -- \n" + s);
                UpdateBean updateBean = GsonUtils.getBean(s, UpdateBean.class);
                if (updateBean != null) {
                    if (updateBean.getAndroidBean() != null) {
                        //有新版本
                        if (mListernr != null) {
                            mListernr.onSuccess(updateBean.getAndroidBean());
                        }
                    } else {
                        if (mListernr != null) {
                            mListernr.onFailed("无法获取升级信息！");
                        }
                    }
                    if (updateBean.getWebBean() == null) {
                        ToastUtils.showToast("无法获取应用升级信息！");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                //请求失败
                ToastUtils.showToast("无法获取升级信息！");
            }
        });
    }

    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i =0;i<files.length;i++){
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    private void clearList() {
        final RongIMClient client = RongIMClient.getInstance();
        client.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation conversation : conversations) {
                        client.removeConversation(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                //刷新view
                                fragments.remove(2);
                                CommunityFragment communityFragment = new CommunityFragment();
                                fragments.add(2, communityFragment);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Builds the five tabs in a fixed order: home, cloud disk, service hall, news, mine. Each tab
     * uses its item bean's icon and name when a bean exists, otherwise a bundled drawable and a
     * default title.
     */
    private void initView() {

        //添加底部controle1
        if (tabbarViews == null) {
            tabbarViews = new ArrayList<>();
        } else {
            tabbarViews.clear();
        }
        if (viewIds == null) {
            viewIds = new ArrayList<>();
        } else {
            viewIds.clear();
        }
        //线性布局参数对象
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // One params object is shared by all five tabs: weight 1 with 2-pixel top and bottom
        // margins, so the tabs split the bar width equally.
        lp.setMargins(0, 2, 0, 2);

        //首页
        TabbarView tabbarBtn1 = new TabbarView(this);
        // With no bean, the home tab uses the bundled drawable and the homepage string resource.
        if (mHomepageFootItemBean1 != null) {
            //自定义Bean
            tabbarBtn1.setIcon(mHomepageFootItemBean1.getIcon(), mHomepageFootItemBean1.getIcon());
            tabbarBtn1.setTitle(mHomepageFootItemBean1.getName());
        } else {
            tabbarBtn1.setIcon(R.drawable.tab_1, R.drawable.tab_1);
            tabbarBtn1.setTitle(this.getResources().getString(R.string.homepage));
        }
        tabbarBtn1.setOnClickListener(this);
        tabbarViews.add(tabbarBtn1);
        viewIds.add(tabbarBtn1.getId());
        //添加到布局中
        mTabBar.addView(tabbarBtn1, lp);


        //云盘
        TabbarView tabbarBtn2 = new TabbarView(this);
        // Unlike the home tab, this fallback also creates a bean. MainTransferFragment reads that
        // bean's redirect and name to open the page.
        if (mHomepageFootItemBean2 != null) {
            //自定义Bean
            tabbarBtn2.setIcon(mHomepageFootItemBean2.getIcon(), mHomepageFootItemBean2.getIcon());
            tabbarBtn2.setTitle(mHomepageFootItemBean2.getName());
        } else {
            //默认Bean数据
            mHomepageFootItemBean2 = new HomepageFootItemBean("云盘", "https://pan.nuaa.edu.cn/h5/", true, false, null);
            tabbarBtn2.setIcon(R.drawable.tab_cloud, R.drawable.tab_cloud);
            tabbarBtn2.setTitle("云盘");
        }
        tabbarBtn2.setOnClickListener(this);
        tabbarViews.add(tabbarBtn2);
        viewIds.add(tabbarBtn2.getId());
        //添加到布局中
        mTabBar.addView(tabbarBtn2, lp);


        //办事大厅
        TabbarView tabbarBtn3 = new TabbarView(this);
        if (mHomepageFootItemBean3 != null) {
            //自定义Bean
            tabbarBtn3.setIcon(mHomepageFootItemBean3.getIcon(), mHomepageFootItemBean3.getIcon());
            tabbarBtn3.setTitle(mHomepageFootItemBean3.getName());
        } else {
            //默认Bean数据
            mHomepageFootItemBean3 = new HomepageFootItemBean("办事大厅", "http://ehall3.nuaa.edu.cn/api/login/nuaa-app-login", true, false, null);
            tabbarBtn3.setIcon(R.drawable.tab_3, R.drawable.tab_3);
            tabbarBtn3.setTitle("办事大厅");
        }
        tabbarBtn3.setOnClickListener(this);
        tabbarViews.add(tabbarBtn3);
        viewIds.add(tabbarBtn3.getId());
        //添加到布局中
        mTabBar.addView(tabbarBtn3, lp);


        //资讯
        TabbarView tabbarBtn4 = new TabbarView(this);
        if (mHomepageFootItemBean4 != null) {
            //自定义Bean
            tabbarBtn4.setIcon(mHomepageFootItemBean4.getIcon(), mHomepageFootItemBean4.getIcon());
            tabbarBtn4.setTitle(mHomepageFootItemBean4.getName());
        } else {
            //默认Bean数据
            mHomepageFootItemBean4 = new HomepageFootItemBean("资讯", "CampusInformationIndex", true, false, null);
            tabbarBtn4.setIcon(R.drawable.tab_4, R.drawable.tab_4);
            tabbarBtn4.setTitle("资讯");
        }
        tabbarBtn4.setOnClickListener(this);
        tabbarViews.add(tabbarBtn4);
        viewIds.add(tabbarBtn4.getId());
        //添加到布局中
        mTabBar.addView(tabbarBtn4, lp);

        //我的
        TabbarView tabbarBtn5 = new TabbarView(this);
        // With no bean, the mine tab uses the bundled drawable and the mine string resource.
        if (mHomepageFootItemBean5 != null) {
            tabbarBtn5.setIcon(mHomepageFootItemBean5.getIcon(), mHomepageFootItemBean5.getIcon());
            tabbarBtn5.setTitle(mHomepageFootItemBean5.getName());
        } else {
            tabbarBtn5.setIcon(R.drawable.tab_mine, R.drawable.tab_mine);
            tabbarBtn5.setTitle(this.getResources().getString(R.string.mine));
        }
        tabbarBtn5.setOnClickListener(this);
        tabbarViews.add(tabbarBtn5);
        viewIds.add(tabbarBtn5.getId());
        //添加到布局中
        mTabBar.addView(tabbarBtn5, lp);


    }

    /**
     * 将Fragment添加到集合中
     */
    private void initFragment() {
        // Reused lists are cleared, so calling this again leaves exactly five fragments rather
        // than appending.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        //首页
        HomePageFragment homePageFragment = new HomePageFragment();
        // Position 0 must be the home page, because chooesBar(0) and the web result code both
        // return there.
        fragments.add(homePageFragment);

        //以下参考MainTransferFragment为构造函数添加url、title等，否则会出现“nullpointerexpection”错误
        //云盘
        MainTransferFragment cloudDiskFragment = new MainTransferFragment();
        cloudDiskFragment.setHomepageFootItemBean(mHomepageFootItemBean2);
        fragments.add(cloudDiskFragment);
        //办事大厅
        MainTransferFragment businessHallFragment = new MainTransferFragment();
        businessHallFragment.setHomepageFootItemBean(mHomepageFootItemBean3);
        fragments.add(businessHallFragment);
        //资讯
        MainTransferFragment informationFragment = new MainTransferFragment();
        informationFragment.setHomepageFootItemBean(mHomepageFootItemBean4);
        fragments.add(informationFragment);
        //我的
        MineFragment mineFragment = new MineFragment();
        // Position 4 is the mine tab and, like the home page, is shown directly rather than
        // redirecting to a web page.
        fragments.add(mineFragment);
    }

    /**
     * 点击的时候拦截，做不同的跳转
     */
    @Override
    public void onClick(View view) {

        fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        // Checks the clicked view against each tab in turn and passes the matching position to
        // changeFragment. A view that is not a tab changes nothing.
        if (view.equals(tabbarViews.get(0))) {
            setTabBarDefault();
            tabbarViews.get(0).setChoose();
            changeFragment(0);
        } else if (view.equals(tabbarViews.get(1))) {
            setTabBarDefault();
            tabbarViews.get(1).setChoose();
            changeFragment(1);
        } else if (view.equals(tabbarViews.get(2))) {
            setTabBarDefault();
            tabbarViews.get(2).setChoose();
            changeFragment(2);
        } else if (view.equals(tabbarViews.get(3))) {
            setTabBarDefault();
            tabbarViews.get(3).setChoose();
            changeFragment(3);
        } else if (view.equals(tabbarViews.get(4))) {
            setTabBarDefault();
            tabbarViews.get(4).setChoose();
            changeFragment(4);
        }
    }

    /**
     * Resets every tab before one is marked chosen, so at most one tab appears selected.
     */
    private void setTabBarDefault() {
        for (TabbarView tabbarView : tabbarViews) {
            tabbarView.setDefault();
        }
    }

    /**
     * Same effect as clicking a tab, but by position. A position outside 0 to 4 throws from
     * tabbarViews.get.
     */
    public void chooesBar(int position) {
        setTabBarDefault();
        tabbarViews.get(position).setChoose();
        changeFragment(position);
    }

    /**
     * Hides the current fragment, then finds the target by a tag made from its hashCode. The first
     * visit adds the target to the container under that tag; later visits only show it. Example:
     * going from tab 0 to tab 1 for the first time hides the home page and adds the cloud
     * fragment. Going back hides the cloud fragment and shows the existing home page. Selecting
     * the tab already on screen hides and shows the same fragment in one transaction.
     */
    private void changeFragment(int which) {
        LogUtil.e("changeFragment  " + which);
        BaseFragment currentFragment = mCurrentFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(currentFragment);
        }

        // The fragment manager may already hold a fragment under this tag; that instance is reused
        // instead of the list entry.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(fragments.get(which).hashCode()));
        if (fragment == null) {
            fragment = fragments.get(which);
        }
        mCurrentFragment = fragment;
        if (!fragment.isAdded()) {
            transaction.add(R.id.activity_main_fragment_fl, fragment, String.valueOf(fragments.get(which).hashCode()));
        }else {
            transaction.show(fragment);
        }

        transaction.commitAllowingStateLoss();// 为了防止出现： java.lang.IllegalStateException: Can not perform this action inside of onSaveInstanceState
    }

    @Override
    public void destroy() {
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int position, KeyEvent event) {
        // Back exits only if pressed twice within 2000 ms. Example: a press at 10000 with
        // mExitTime 5000 differs by 5000, so it shows the toast and stores 10000. A press at 11500
        // differs by 1500, so it finishes. Returning true stops the default back handling.
        if (position == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(position, event);
    }

    /**
     * Stores the single receiver listener; a later call replaces the earlier one.
     */
    public void getResult(OnActivityReceiveResult onActivityReceiveResult) {
        this.onActivityReceiveResult = onActivityReceiveResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 188 goes to the registered listener, if one is set. A REQUEST_OPEN_WEB result moves
        // to home only with the matching result code. Any other request code is ignored.
        switch (requestCode) {
            case 188:
                if (onActivityResultListener != null) {
                    onActivityResultListener.onResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_OPEN_WEB:
                if (resultCode == REQUEST_OPEN_WEB_TO_MAIN) {
                    //直接跳转首页
                    chooesBar(0);
                }
                break;
            default:
                break;
        }
    }

    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public interface OnActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnActivityReceiveResult {
        void onResult(Intent intent);
    }

    /**
     * Scans every stored friend and builds chat user info from the first matching uid, parsing the
     * avatar string as a Uri. Returns null when the table is empty or nothing matches.
     */
    public UserInfo getUserInfo(String userId) {
        List<FriendBean> friendBeans = CommunityFriendBeanDbManager.getInstance().selectAll();
        if (friendBeans != null && friendBeans.size() > 0) {
            UserInfo userInfo = null;
            for (FriendBean friendBean : friendBeans) {
                if (friendBean.getUid().equals(userId)) {
                    userInfo = new UserInfo(friendBean.getUid(), friendBean.getName(), Uri.parse(friendBean.getAvatar()));
                    break;
                }
            }
            return userInfo;
        }
        return null;
    }

    /**
     * Scans every stored group and builds group info from the first matching id, with no portrait.
     * Returns null when the table is empty or nothing matches.
     */
    public Group getGroupInfo(String groupId) {
        List<GroupBean> groupBeans = CommunityGroupBeanDbManager.getInstance().selectAll();
        Group group = null;
        if (groupBeans != null && groupBeans.size() > 0) {
            for (GroupBean groupBean : groupBeans) {
                if (groupBean.getGroupId().equals(groupId)) {
                    group = new Group(groupBean.getGroupId(), groupBean.getGroupName(), null);
                    break;
                }
            }
        }
        return group;
    }

    /**
     * Stores the single listener that checkUpdate reports to; a later call replaces it.
     */
    public void setUpdateListener(UpdateListener listener) {
        this.mListernr = listener;
    }

    /**
     * onSuccess receives the Android part of the update response; onFailed receives a message when
     * that part is missing.
     */
    public interface UpdateListener {
        void onSuccess(UpdateAndroidBean bean);
        void onFailed(String error);
    }
}
