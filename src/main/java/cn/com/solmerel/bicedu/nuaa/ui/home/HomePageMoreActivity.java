/*
 * Shows the user's chosen home modules as a reorderable grid (submitList) above a list of every
 * module grouped by category (moreList), and lets a logged-in user edit, reorder and save that
 * selection. getData fills the lists from the stored home JSON, and initView then builds both
 * adapters over them. The commit button toggles edit mode. During an edit only submitList changes,
 * while sortList keeps the last committed selection. Saving sends the order to the server and, on
 * success, copies submitList into sortList; cancel or failure copies sortList back. Two tab
 * strips, one in the list header row and one pinned, mirror each other, and stopChange and
 * stopScroll break the loop between tab selection and scrolling.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homepage_more)
public class HomePageMoreActivity extends BaseActivity {

    /**
     * Set in onStartInit before anything else runs, and used as the Context for storage reads,
     * adapters, toasts and navigation.
     */
    private HomePageMoreActivity mActivity;

    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;

    @ViewInject(R.id.activity_homepage_more_rv)
    private RecyclerView moreRV;

    @ViewInject(R.id.activity_homepage_more_edit_cancel_tv)
    private TextView cancelTV;

    @ViewInject(R.id.activity_homepage_more_edit_commit_tv)
    private TextView commitTV;

    @ViewInject(R.id.activity_homepage_more_sort_rv)
    private RecyclerView sortRV;

    @ViewInject(R.id.activity_homepage_more_sort_root_ll)
    private LinearLayout sortRootLL;

    @ViewInject(R.id.activity_homepage_more_ll)
    private LinearLayout titleLL;

    @ViewInject(R.id.activity_homepage_more_sort_title_view)
    private ImageView sortView;

    @ViewInject(R.id.activity_homepage_more_sort_title_tv)
    private TextView sortTV;

    @ViewInject(R.id.activity_homepage_more_tl)
    private TabLayout sortTL;

    @ViewInject(R.id.activity_homepage_more_tab_ll)
    private LinearLayout sortTabLL;

    /**
     * Created once in initSortView and attached to sortRV, so long-press dragging reorders
     * sortAdapter's items through SimpleItemTouchHelperCallback.
     */
    private ItemTouchHelper mItemTouchHelper;

    private HomepageBean homepageBean;

    private HomePageMoreSortAdapter sortAdapter;

    /**
     * Working selection: shown in the sort grid, changed by remove and add clicks and by dragging,
     * and serialized by updateUserConfig.
     */
    private List<HomepageModuleBean> submitList;

    /**
     * Last committed selection; cancel and failed saves restore submitList from it, and
     * moreAdapter receives this list rather than submitList.
     */
    private List<HomepageModuleBean> sortList;

    /**
     * Categories, each holding its modules; index i here is tab i in both strips and adapter
     * position i + RV_HEADER_COUNT in moreRV.
     */
    private List<HomepageCardBean> moreList;

    private HomePageMoreAdapter moreAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * True only when the launch intent's "new" extra equals "new"; it makes the screen enter edit
     * mode by itself and close on its own after a successful save.
     */
    private boolean isNewIn = false;
    /**
     * Set just before the scroll listener selects a pinned tab, so mainTabListener consumes it
     * instead of scrolling the list back.
     */
    private boolean stopChange = false;
    /**
     * Set just before a tab click scrolls the list, so the next onScrolled returns before it
     * re-selects a tab.
     */
    private boolean stopScroll = false;

    /**
     * Buffers for getLocationOnScreen; only the title bar Y and the header tab Y feed the
     * visibility checks in the scroll listener.
     */
    private int[] mLocationTitle = new int[2];
    private int[] mLocationRvTab = new int[2];
    private int[] mLocationSortTabLL = new int[2];
    private int titleLLX = 0;
    private int titleLLY = 0;
    private int moreRVTabX = 0;
    private int moreRVTabY = 0;
    private int sortTabLLX = 0;
    private int sortTabLLY = 0;

    /**
     * Edit-mode flag; setCompile and flushCommitView read it, so it must be updated before they
     * are called.
     */
    private boolean mIsCompile = false;
    /**
     * Rows in moreRV before the first category row; category i sits at adapter position i + 2.
     */
    private static final int RV_HEADER_COUNT = 2;

    /**
     * Null until initRvTabLayout receives the header row's holder; getMoreRVTabXY checks for null,
     * but the tab listeners dereference it directly.
     */
    private HomePageMoreAdapter.TabLayoutViewHolder mHolderTabLayout;

    /**
     * Result passed to setResult on back: -1 if nothing was saved, 10 after a successful save, 1
     * after a failed one.
     */
    private int activityResult = -1;

    @Event(value = {R.id.activity_homepage_more_edit_cancel_tv
            , R.id.activity_homepage_more_edit_commit_tv
            , R.id.view_top_bar_back_iv
            , R.id.view_top_bar_title_tv})
    private void onHomePageMoreMoudleActivityClick(View view) {
        switch (view.getId()) {

            // Back arrow and title both close the screen and report activityResult to the caller.
            case R.id.view_top_bar_back_iv:
            case R.id.view_top_bar_title_tv:
                setResult(activityResult);
                finish();
                break;

            // Cancel discards the edit by copying the committed sortList back into submitList.
            // mIsCompile is cleared first because setCompile reads it to hide the sort panel and
            // leave edit mode, then the first tab and the top of the list are restored.
            case R.id.activity_homepage_more_edit_cancel_tv:
                mIsCompile = false;
                commitTV.setText("编辑");
                cancelTV.setVisibility(View.GONE);
                submitList.clear();
                submitList.addAll(sortList);
                setCompile();
                sortTL.getTabAt(0).select();
                moreRV.scrollToPosition(0);
                sortTabLL.setVisibility(View.GONE);
                break;

            case R.id.activity_homepage_more_edit_commit_tv:

                // Editing needs a login; without one the login screen opens and the edit state is
                // left unchanged.
                if (OpenLoginUtil.isLogin(mActivity)) {

                    // A second press saves: edit mode is cleared before updateUserConfig, whose
                    // callbacks call setCompile to redraw everything in non-edit state.
                    if (mIsCompile) {
                        mIsCompile = false;
                        cancelTV.setVisibility(View.GONE);
                        commitTV.setText("编辑");
                        updateUserConfig();
                    } else {
                        // A first press enters edit mode, shows the sort panel and cancel button,
                        // and jumps to the first category.
                        mIsCompile = true;
                        setCompile();
                        commitTV.setText("完成");
                        cancelTV.setVisibility(View.VISIBLE);
                        sortTabLL.setVisibility(View.VISIBLE);
                        Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                        sortTL.getTabAt(0).select();
                        moreRV.scrollToPosition(0);
                    }

                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }

                break;
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onStartInit() {
        // mActivity must be assigned before getData, which reads storage through it, and getData
        // must run before initView, which builds the adapters over the filled lists.
        mActivity = this;
        String intent = getIntent().getStringExtra("new");
        if ("new".equals(intent))
            isNewIn = true;
        LogUtil.e("  isNewIn   " + isNewIn);
        getData();
        initView();
        // For a "new" entry, a simulated commit tap after 1000 ms enters edit mode if the user is
        // logged in, or opens login otherwise.
        if (isNewIn) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onHomePageMoreMoudleActivityClick(commitTV);
                }
            }, 1000);
        }
    }

    private void getData() {

        // The lists are cleared and reused rather than replaced, so references already handed out
        // stay pointed at the current data.
        if (submitList == null) {
            submitList = new LinkedList<>();
        } else {
            submitList.clear();
        }

        if (sortList == null) {
            sortList = new LinkedList<>();
        } else {
            sortList.clear();
        }

        if (moreList == null) {
            moreList = new LinkedList<>();
        } else {
            moreList.clear();
        }

        // The home JSON stored under "homeBean"; when it is empty, the built-in JSON literal on
        // the next line is parsed instead.
        String json = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        String test = "{\"cardList\":[],\"bannerList\":[],\"moduleList\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"is_open\":true,\"icon\":\"https://m1.nuaa.edu.cn/image/0/69.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.nuaa.edu.cn/app/info/oa\"},{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/83.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/77.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/57.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.nuaa.edu.cn/app/info/webs\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/89.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/65.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.nuaa.edu.cn/app/info/newsweb\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/87.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}],\"moreList\":[{\"typeName\":\"OA办公\",\"modules\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/69.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.nuaa.edu.cn/app/info/oa\"}]},{\"typeName\":\"校园资讯\",\"modules\":[{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/83.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/57.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.nuaa.edu.cn/app/info/webs\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/65.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.nuaa.edu.cn/app/info/newsweb\"}]},{\"typeName\":\"查一查\",\"modules\":[{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/77.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/89.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.nuaa.edu.cn/image/0/87.png\",\"img\":\"https://m1.nuaa.edu.cn/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}]}],\"newsList\":[],\"notice\":{\"id\":\"1\",\"image\":\"https://m1.nuaa.edu.cn/image/0/211.png\",\"title\":\"教师节\",\"url\":\"\"},\"download\":\"https://m1.nuaa.edu.cn/all/0/459.apk\",\"andVer\":\"15\",\"iosVer\":\"1\"}";
        test = TextUtils.isEmpty(json) ? test : json;
        homepageBean = GsonUtils.getBean(test, HomepageBean.class);
        // If parsing yields null, all three lists stay empty and both views show nothing.
        if (homepageBean != null) {
            sortList.addAll(homepageBean.getModuleList());
            moreList.addAll(homepageBean.getMoreList());
            // Flags are set before the copy, so submitList starts with the same bean objects as
            // sortList. Per-bean flags set later through either list are therefore seen by both.
            changeChildState();
            submitList.addAll(sortList);
        }
    }

    /**
     * 更改子角标数据状态
     * 判断在不在我的集合中
     * 不在则是更多中的
     */
    private void changeChildState() {
        // Marks every selected module "1", then marks each category module whose id matches a
        // selected one. For example, with selected ids {5, 12}, module 12 in a category is marked
        // while 9 stays as it was. Nothing here resets a module to "-1", and the matching uses
        // sortList, not submitList.
        for (HomepageModuleBean bean : sortList) {
            bean.setIsSort("1");
        }

        for (HomepageModuleBean bean : sortList) {
            for (HomepageCardBean card : moreList) {
                List<HomepageModuleBean> modules = card.getModules();
                for (HomepageModuleBean module : modules) {
                    if (bean.getId().equals(module.getId())) {
                        module.setIsSort("1");
                    }
                }
            }
        }
    }

    /**
     * Pushes the current mIsCompile to the sort panel's visibility, both adapters and every bean's
     * compile flag, then redraws both lists; callers set mIsCompile first.
     */
    private void setCompile() {
        flushCommitView();
        changeChildState();
        sortAdapter.isCompile(mIsCompile);
        sortAdapter.canMove(mIsCompile);
        moreAdapter.isCompile(mIsCompile);

        for (HomepageModuleBean bean : sortList) {
            bean.setCompile(mIsCompile);
        }
        sortAdapter.notifyDataSetChanged();

        for (HomepageCardBean card : moreList) {
            List<HomepageModuleBean> modules = card.getModules();
            for (HomepageModuleBean module : modules) {
                module.setCompile(mIsCompile);
            }
        }
        moreAdapter.notifyChildrenDataSetChanged();
    }

    private void initView() {
        // themeColor colours the title bar and sort header. The adapters are created before
        // initSortListener registers listeners on them, and flushCommitView hides the sort panel
        // because edit mode starts off.
        titleLL.setBackgroundColor(themeColor);
        sortView.setBackgroundColor(themeColor);
        sortTV.setTextColor(themeColor);
        initSortView();
        initMoreView();
        flushCommitView();
        initSortListener();
    }

    /**
     * 判断是编辑还是更多刷新数据
     */
    private void flushCommitView() {
        // The sort panel is visible only in edit mode.
        if (mIsCompile) {
            sortRootLL.setVisibility(View.VISIBLE);
        } else {
            sortRootLL.setVisibility(View.GONE);
        }
    }

    private void initSortView() {

        // The grid adapter is built over submitList, so drag, remove and add changes all act on
        // the working selection.
        if (sortAdapter == null) {
            sortAdapter = new HomePageMoreSortAdapter(mActivity, submitList);
        } else {
            sortAdapter.notifyDataSetChanged();
        }

        sortRV.setHasFixedSize(true);
        sortAdapter.setHasStableIds(false);
        sortRV.setAdapter(sortAdapter);
        // Dragging in the grid goes through this helper, which calls back into sortAdapter to move
        // items.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sortAdapter);
        if (mItemTouchHelper == null) {
            mItemTouchHelper = new ItemTouchHelper(callback);
        }
        mItemTouchHelper.attachToRecyclerView(sortRV);
        // Four columns per row.
        sortRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
        sortTL.setVisibility(View.VISIBLE);
    }


    private void initMoreView() {

        // The grouped list gets the header count, the categories and the committed selection.
        if (moreAdapter == null)
            moreAdapter = new HomePageMoreAdapter(mActivity, RV_HEADER_COUNT, moreList, sortList);
        mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        moreRV.setHasFixedSize(true);
        moreRV.setAdapter(moreAdapter);
        moreRV.setLayoutManager(mLinearLayoutManager);
    }

    private void initSortListener() {

        sortAdapter.setOnItemClickListener(new HomePageMoreSortAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Outside edit mode, tapping a grid item opens its redirect with its name, open
                // flag and menus; in edit mode the tap does nothing.
                if (!mIsCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(submitList.get(pos).getRedirect(),
                            submitList.get(pos).getName(),
                            submitList.get(pos).isOpen,
                            submitList.get(pos).hasMenus,
                            submitList.get(pos).getMenus());
                }
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        // The remove badge drops the item at pos from submitList, then flags every category module
        // with the same name and description (not id) as "-1" so the grouped list shows it as not
        // selected.
        sortAdapter.setOnItemSortClickListener(new HomePageMoreSortAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int pos, HomepageModuleBean moduleBean) {

                submitList.remove(pos);

                for (HomepageCardBean card : moreList) {
                    List<HomepageModuleBean> modules = card.getModules();

                    for (HomepageModuleBean module : modules) {

                        if (moduleBean.getName().equals(module.getName())
                                && moduleBean.getDsc().equals(module.getDsc())
                                ) {
                            module.setIsSort("-1");
                            sortAdapter.notifyDataSetChanged();
                            moreAdapter.isCompile(mIsCompile);
                        }
                    }
                }
            }
        });

        moreAdapter.setOnItemSortClickListener(new HomePageMoreAdapter.OnItemSortClickListener() {
            @Override
            public void onSortClick(int typePos, int detailPos, HomepageModuleBean bean) {

                // A module flagged "1" is appended to the end of submitList. Otherwise the first
                // submitList entry with the same name is removed and the loop stops at once, so
                // only one entry goes.
                if (bean.getIsSort().equals("1")) {

                    submitList.add(bean);
                    sortAdapter.notifyDataSetChanged();

                } else {

                    for (int j = 0; j < submitList.size(); j++) {
                        if (submitList.get(j).getName().equals(bean.getName())) {
                            submitList.remove(j);
                            sortAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * 编辑完毕
     */
    private void updateUserConfig() {
        // A dialog that cannot be cancelled stays up until either callback dismisses it.
        showDialog("正在提交数据，请稍后...", false);

        // The user id, token and cookie all come from the stored user info.
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        String cookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");

        // Encodes the order as comma-separated "id-index" pairs. Ids 5, 12, 9 give "5-0,12-1,9-2",
        // and an empty selection gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < submitList.size(); i++) {
            stringBuffer.append(submitList.get(i).getId());
            stringBuffer.append("-");
            stringBuffer.append(i);
            if (i != submitList.size() - 1)
                stringBuffer.append(",");
        }

        final Map<String, String> header = new HashMap<>(1);
        header.put("Cookie", cookie);

        final Map<String, String> params = new HashMap<>(2);
        params.put("xgh", xgh);
        params.put("moduleid", stringBuffer.toString());

        // Sends the user id and the order string as GET parameters, with the stored cookie as a
        // header.
        HTTP.getInstance().GET("https://m.nuaa.edu.cn/nuaaapp/wap/default/upd-user-config", header, params
                , null, new CallBack() {

                    @Override
                    public void onSuccess(String content) {
                        // On success the working selection becomes the committed one, and
                        // setCompile, seeing mIsCompile already false, leaves edit mode.
                        activityResult = 10;
                        Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();
                        sortList.clear();
                        sortList.addAll(submitList);
                        sortTabLL.setVisibility(View.GONE);
                        setCompile();
                        sortTL.getTabAt(0).select();
                        moreRV.scrollToPosition(0);
                        dismissDialog();
                        // Only for a "new" entry, after 1000 ms the saved order is written back
                        // into the stored "homeBean" JSON, and the screen closes with result 10.
                        if (isNewIn) {
                            new Handler().postDelayed(() -> {
                                homepageBean.getModuleList().clear();
                                homepageBean.getModuleList().addAll(submitList);
                                SPUtils.setSysInfo(mActivity, "homeBean", new Gson().toJson(homepageBean));
                                setResult(10);
                                finish();
                            }, 1000);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // On failure the working selection is reset to the committed one, edit
                        // mode is left, and the screen closes.
                        sortTabLL.setVisibility(View.GONE);
                        submitList.clear();
                        submitList.addAll(sortList);
                        setCompile();
                        activityResult = 1;
                        Toast.makeText(mActivity, "编辑失败！" + error, Toast.LENGTH_SHORT).show();
                        dismissDialog();
                        mActivity.finish();
                    }
                });
    }

    /**
     * Styles both tab strips and rebuilds them with one tab per category in moreList order, so a
     * tab index maps straight to a category. It returns early when the holder already shows
     * exactly these names.
     */
    public void initRvTabLayout(HomePageMoreAdapter.TabLayoutViewHolder holder) {

        //已初始化
        if (isEqualTabValue(holder))
            return;

        mHolderTabLayout = holder;

        mHolderTabLayout.mTlHome.setSelectedTabIndicatorHeight(3);
        mHolderTabLayout.mTlHome.setSelectedTabIndicatorColor(themeColor);
        mHolderTabLayout.mTlHome.setTabTextColors(BaseApplication.mApp.getResources().getColor(R.color.nuaa_dark_2)
                , themeColor);

        sortTL.setTabTextColors(BaseApplication.mApp.getResources().getColor(R.color.nuaa_dark_2)
                , themeColor);
        sortTL.setSelectedTabIndicatorColor(themeColor);
        sortTL.setSelectedTabIndicatorHeight(3);

        if (mHolderTabLayout.mTlHome.getTabCount() > 0) {
            mHolderTabLayout.mTlHome.removeAllTabs();
        }

        for (int i = 0; i < moreList.size(); i++) {
            mHolderTabLayout.mTlHome.addTab(
                    mHolderTabLayout.mTlHome.newTab().setText(moreList.get(i).getTypeName()), i);
        }

        if (sortTL.getTabCount() > 0) {
            sortTL.removeAllTabs();
        }

        for (int i = 0; i < moreList.size(); i++) {
            sortTL.addTab(
                    sortTL.newTab().setText(moreList.get(i).getTypeName()), i);
        }

        // Removing each listener before adding it keeps repeated calls from registering it twice.
        mHolderTabLayout.mTlHome.removeOnTabSelectedListener(holderListener);
        mHolderTabLayout.mTlHome.addOnTabSelectedListener(holderListener);
        sortTL.removeOnTabSelectedListener(mainTabListener);
        sortTL.addOnTabSelectedListener(mainTabListener);

        moreRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Screen positions are read on every scroll because both views move with the list
                // and the window.
                getTitleLLXY();
                getMoreRVTabXY();
                int firstItemPos = findFirstVisibleItem();

                // When the header tab has a positive screen Y, the pinned strip appears once that
                // Y reaches the title bar's bottom edge. With the title at Y 50 and 120 high, it
                // shows at Y 170 or less. In edit mode it always shows.
                if (moreRVTabY > 0) {
                    int dsc = titleLL.getHeight();

                    if (moreRVTabY <= titleLLY + dsc) {
                        sortTabLL.setVisibility(View.VISIBLE);
                    } else {
                        if (mIsCompile) {
                            sortTabLL.setVisibility(View.VISIBLE);
                        } else {
                            sortTabLL.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Without a usable header position, the first visible row decides instead.
                    // Outside edit mode the strip shows from row 1 on and hides at row 0. Edit
                    // mode shifts both limits down by one, so it shows from row 0 on and hides
                    // only at NO_POSITION (-1).
                    int tempCompile = mIsCompile ? 1 : 0;

                    if (firstItemPos >= 1 - tempCompile) {
                        sortTabLL.setVisibility(View.VISIBLE);
                    } else if (firstItemPos <= 0 - tempCompile) {
                        sortTabLL.setVisibility(View.INVISIBLE);
                    }
                }


                // Consumes the flag set by a tab click, so the scroll that click caused does not
                // select a tab again.
                if (stopScroll) {
                    stopScroll = false;
                    return;
                }

                //在查看更多中    和 标签无动画联动
                if (firstItemPos >= RV_HEADER_COUNT) {
                    int headerTabPos = firstItemPos - RV_HEADER_COUNT;
                    String headerTabName = moreList.get(headerTabPos).getTypeName();
                    int headerTabSelectPos = sortTL.getSelectedTabPosition();
                    String selectName = (String) sortTL.getTabAt(headerTabSelectPos).getText();
                    if (!headerTabName.equals(selectName)) {
                        stopChange = true;
                        if (firstItemPos != moreAdapter.getItemCount() - 1) {
                            sortTL.getTabAt(headerTabPos).select();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private int findFirstVisibleItem() {
        // Returns the first visible adapter position, or NO_POSITION (-1) when nothing is laid
        // out.
        int itemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (itemPosition != RecyclerView.NO_POSITION) {
            return itemPosition;
        }
        return RecyclerView.NO_POSITION;
    }

    private int findLastVisibleItem() {
        // Returns the last visible adapter position, or NO_POSITION when nothing is laid out.
        int itemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if (itemPosition != RecyclerView.NO_POSITION) {
            return itemPosition;
        }
        return RecyclerView.NO_POSITION;
    }


    /**
     * 主 tab   更多集合
     */
    private TabLayout.OnTabSelectedListener mainTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Mirrors the choice to the header strip. Its listener selects the same pinned tab,
            // which is a reselect that both listeners ignore, so the mirroring stops after one
            // round.
            int tabPos = tab.getPosition();
            mHolderTabLayout.mTlHome.getTabAt(tabPos).select();

            //选中的位置不是第一个   显示 tab
            if (tabPos != 0) {
                sortTL.setVisibility(View.VISIBLE);
            }

            //被动联动 拖动中    在查看更多中    时不做联动
            if (stopChange) {
                stopChange = false;
                return;
            }

            // Finds the category by tab text and scrolls its row to just below the pinned strip's
            // height. stopScroll keeps that scroll from selecting tabs again.
            String currentName = (String) sortTL.getTabAt(tabPos).getText();
            for (int i = 0; i < moreList.size(); i++) {
                if (currentName.equals(moreList.get(i).getTypeName())) {
                    stopScroll = true;
                    mLinearLayoutManager.scrollToPositionWithOffset(i + RV_HEADER_COUNT, sortTL.getHeight());
                    return;
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * 悬浮tab集合   主tab
     */
    private TabLayout.OnTabSelectedListener holderListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Header tab clicks are forwarded to the pinned strip, whose listener handles the
            // scrolling.
            int touchPos = tab.getPosition();
            sortTL.getTabAt(touchPos).select();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void getTitleLLXY() {
        // Screen coordinates of the title bar, which the scroll listener uses as the line where
        // the pinned strip appears.
        titleLL.getLocationOnScreen(mLocationTitle);
        titleLLX = mLocationTitle[0];
        titleLLY = mLocationTitle[1];
    }

    private void getSortTabXY() {
        sortTabLL.getLocationOnScreen(mLocationSortTabLL);
        sortTabLLX = mLocationSortTabLL[0];
        sortTabLLY = mLocationSortTabLL[1];
    }

    private void getMoreRVTabXY() {
        // Leaves the previous coordinates, initially 0, until the header holder exists.
        if (mHolderTabLayout != null) {
            mHolderTabLayout.mLlTlHome.getLocationOnScreen(mLocationRvTab);
            moreRVTabX = mLocationRvTab[0];
            moreRVTabY = mLocationRvTab[1];
        }
    }

    private boolean isEqualTabValue(HomePageMoreAdapter.TabLayoutViewHolder holder) {
        // False when the holder has no tabs or a different count; otherwise true only if every
        // tab's text equals its category name at the same index.
        int tabCount = holder.mTlHome.getTabCount();
        if (tabCount == 0 || tabCount != moreList.size())
            return false;

        for (int i = 0; i < moreList.size(); i++) {
            String s1 = moreList.get(i).getTypeName();
            String s2 = holder.mTlHome.getTabAt(i).getText().toString();
            if (!s1.equals(s2))
                return false;
        }
        return true;
    }

}
