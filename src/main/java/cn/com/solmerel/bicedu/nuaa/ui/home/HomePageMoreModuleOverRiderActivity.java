/*
 * Screen where a logged-in user chooses up to seven home-page modules for a "my apps" grid, drags
 * them into order and saves that order to the server. initData reads the cached home-page JSON, or
 * a built-in default when none is cached. It keeps the first seven modules as the saved set
 * (moduleList) and copies that set into the working list (submitModuleList) shown in the top grid.
 * initView then builds the grid, a vertical list of category groups, and two mirrored strips of
 * category radio buttons kept in step with that list's scrolling. The edit button toggles edit
 * mode; finishing an edit uploads the working list, and cancel rebuilds it from the saved set.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homepage_more_module_overrider)
public class HomePageMoreModuleOverRiderActivity extends BaseActivity {

    /**
     * Set to this in onStartInit and used as the Context inside anonymous callbacks.
     */
    private HomePageMoreModuleOverRiderActivity mActivity;
    /**
     * Edit-mode flag: while true, grid taps no longer open modules and the adapters show their
     * add/remove and drag controls.
     */
    private boolean isCompile = false;
    /**
     * Result code handed to setResult on leaving: -1 if nothing was uploaded, 10 after a
     * successful upload, 1 after a failed one.
     */
    private int activityResult = -1;
    // 头部RG选择的头部下标
    private int headCheck = -1;
    // 顶部RG选择的下标
    private int showCheck = -1;
    private boolean isScroll = false;
    /**
     * True only while the category list is idle, so a radio check made by the scroll listener does
     * not scroll the list a second time.
     */
    private boolean isCheckScroll = true;
    private LinearLayoutManager classifyLinearLayoutManager;
    /**
     * Pending second step of smoothMoveToPosition: when set, the scroll-state callback moves the
     * list again to mToPosition.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * 轻轻滑动rv实现ItemTouchHelper
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * 编辑点击事件
     */
    @Event({R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv,
            R.id.item_homepage_more_module_classify_edit_tv,
            R.id.item_homepage_more_module_classify_cancel_tv})
    private void onHomePageMoreMoudleActivityClick(View view) {
        // The back icon and the title both leave the screen with the current activityResult.
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
            case R.id.view_top_bar_title_tv:
                setResult(activityResult);
                finish();
                break;
            case R.id.item_homepage_more_module_classify_edit_tv:
                // Editing requires a login; without one the login screen opens and the mode stays
                // unchanged.
                if (OpenLoginUtil.isLogin(mActivity)) {
                    // Leaving edit mode saves: the working list is uploaded first, then edit mode
                    // is switched off in both adapters and all beans.
                    if (isCompile) {
                        isCompile = false;
                        cancelTV.setVisibility(View.GONE);
                        editTV.setText("编辑");
                        // The request is asynchronous; moduleList takes the new order only in its
                        // success callback, so a later cancel falls back to the last saved set.
                        updateUserConfig();
                        moduleAdapter.isCompile(isCompile);
                        moduleAdapter.canMove(isCompile);
                        moreModuleAdapter.isCompile(isCompile);
                        setCompile(isCompile);
                    } else {
                        // Entering edit mode enables dragging in the grid and the add/remove
                        // controls in both lists.
                        isCompile = true;
                        setCompile(isCompile);
                        moduleAdapter.isCompile(isCompile);
                        moduleAdapter.canMove(isCompile);
                        moreModuleAdapter.isCompile(isCompile);
                        editTV.setText("完成");
                        cancelTV.setVisibility(View.VISIBLE);
                        Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;
            // Cancel drops unsaved changes: every group child is reset to "-1", then the children
            // matching the saved set are re-marked and the working list is rebuilt from it.
            case R.id.item_homepage_more_module_classify_cancel_tv:
                isCompile = false;
                editTV.setText("编辑");
                cancelTV.setVisibility(View.GONE);
                submitModuleList.clear();
                for (HomepageCardBean moreBean : moreList) {
                    for (HomepageModuleBean homepageModuleBean : moreBean.getModules()) {
                        homepageModuleBean.setIsSort("-1");
                    }
                }
                //因为传入进去全部加sort，所以用原列表处理
                changeChildState();
                // Must run after changeChildState, because that call re-marks the moduleList beans
                // as "1", and these same bean objects are what gets added here.
                submitModuleList.addAll(moduleList);
                moduleAdapter.isCompile(isCompile);
                moduleAdapter.canMove(isCompile);
                moreModuleAdapter.isCompile(isCompile);
                moduleAdapter.notifyDataSetChanged();
                setCompile(isCompile);
                break;
            default:
                break;
        }
    }

    /**
     * 组列表
     */
    private ArrayList<HomepageCardBean> moreClassifyList;
    /**
     * 横滑列表
     */
    private ArrayList<HomepageCardBean> moreList;
    /**
     * 上滑全部列表，初始取前7Item，用于添加
     */
    private ArrayList<HomepageModuleBean> moduleList;
    /**
     * 上滑提交列表
     */
    private ArrayList<HomepageModuleBean> submitModuleList;
    /**
     * 轻轻滑动rv实现
     */
    private HomePageMoreModuleAdapter moduleAdapter;
    /**
     * 展开分类标签RV
     */
    private HomePageMoreModuleClassifyAdapter moreModuleAdapter;

    /**
     * Parsed home-page data from initData; null when parsing returns nothing, which leaves all
     * lists empty.
     */
    private HomepageBean homepageBean;
    @ViewInject(R.id.activity_homepage_more_myroot_ll)
    private LinearLayout myRootLL;
    @ViewInject(R.id.activity_homepage_more_module_rv)
    private RecyclerView moduleInfoRV;
    @ViewInject(R.id.activity_homepage_more_classify_rg)
    private RadioGroup moreClassifyRG;
    @ViewInject(R.id.activity_homepage_more_classify_hsv)
    private HorizontalScrollView moreClassifyHSV;
    @ViewInject(R.id.activity_homepage_more_classify_top_rg)
    private RadioGroup moreClassifyTopRG;
    @ViewInject(R.id.activity_homepage_more_classify_top_hsv)
    private HorizontalScrollView moreClassifyTopHSV;
    @ViewInject(R.id.activity_homepage_more_classify_rv)
    private RecyclerView moreClassifyRV;
    @ViewInject(R.id.item_homepage_more_module_classify_cancel_tv)
    private TextView cancelTV;
    @ViewInject(R.id.item_homepage_more_module_classify_edit_tv)
    private TextView editTV;

    /**
     * initData must run before initView, because the adapters created in initView are handed the
     * lists that initData fills.
     */
    @Override
    public void onStartInit() {
        mActivity = this;
        initData();
        initView();
    }

    @SuppressLint("ResourceType")
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        moreClassifyRV.setNestedScrollingEnabled(true);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        // The category list is given the full screen width and height as fixed layout params.
        moreClassifyRV.setLayoutParams(linearParams); //使RecyclerView的高度变为全屏

        //我的应用的列表
        moduleAdapter = new HomePageMoreModuleAdapter(mActivity, submitModuleList);
        moduleAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Outside edit mode a tap opens the module through OpenWebUtil with its redirect,
                // name and menu data.
                if (!isCompile)
                    OpenWebUtil.getInstance(mActivity).openWebView(submitModuleList.get(position).getRedirect(),
                            submitModuleList.get(position).getName(),
                            submitModuleList.get(position).isOpen,
                            submitModuleList.get(position).hasMenus,
                            submitModuleList.get(position).getMenus());
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // The remove button on a grid item drops it from the working list and resets every
        // matching group child to "-1" so it can be picked again.
        moduleAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean moduleBean) {
                submitModuleList.remove(position);
                for (HomepageCardBean moreBean : moreList) {
                    for (HomepageModuleBean homepageModuleBean : moreBean.getModules()) {
                        // Entries are matched by both name and dsc, the same rule changeChildState
                        // uses.
                        if (moduleBean.getName().equals(homepageModuleBean.getName())&&moduleBean.getDsc().equals(homepageModuleBean.getDsc())) {
                            homepageModuleBean.setIsSort("-1");
                            moduleAdapter.notifyDataSetChanged();
                            moreModuleAdapter.isCompile(isCompile);
                        }
                    }
                }
            }
        });
        moduleInfoRV.setHasFixedSize(true);
        moduleInfoRV.setAdapter(moduleAdapter);
        // Four columns, so the seven-item limit fits in two rows.
        moduleInfoRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // 添加 ItemTouchHelper
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(moduleAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(moduleInfoRV);

        // The top strip starts hidden, but its radio group is still kept in step with the header
        // strip.
        moreClassifyTopHSV.setVisibility(View.GONE);

        // Button ids start at 1 and go up by one per group, so the header and top buttons for the
        // same group share an id.
        int i = 1;
        // One LayoutParams instance with 5 px side margins is reused for every button in both
        // strips.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        for (HomepageCardBean moreBean : moreList) {
            RadioButton rb = new RadioButton(mActivity);
            rb.setBackgroundResource(R.drawable.homepage_more_rb_selector);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setPadding(50, 30, 50, 30); //设置RadioButton边距
            rb.setGravity(4);
            rb.setId(i);
            // Each button carries the group's type name as both its tag and its label.
            rb.setTag(moreBean.getTypeName());
            rb.setText(moreBean.getTypeName());
            rb.setTextSize(15);
            rb.setTextColor(getResources().getColorStateList(R.color.homepage_more_rb));
            moreClassifyRG.addView(rb, layoutParams);

            // Twin button for the top strip, built the same way with the same id.
            RadioButton rbTop = new RadioButton(mActivity);
            rbTop.setBackgroundResource(R.drawable.homepage_more_rb_selector);
            rbTop.setButtonDrawable(android.R.color.transparent);
            rbTop.setPadding(50, 30, 50, 30); //设置RadioButton边距
            rbTop.setGravity(4);
            rbTop.setId(i);
            rbTop.setTag(moreBean.getTypeName());
            rbTop.setText(moreBean.getTypeName());
            rbTop.setTextSize(15);
            rbTop.setTextColor(getResources().getColorStateList(R.color.homepage_more_rb));
            moreClassifyTopRG.addView(rbTop, layoutParams);

            i++;

        }

        // 屏幕宽度的一半，用于将选中的RadioButton滚动到中间
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dms = new DisplayMetrics();
        currentDisplay.getMetrics(dms);
        // Half the display width is used to center the checked button: with left 900, scrollX 200
        // and screenHalf 540, spot is 700 and the strip scrolls by 160, which puts the button's
        // left edge at 540.
        final int screenHalf = currentDisplay.getWidth() / 2;

        // The category list is backed by moreList; changes to its children are refreshed with
        // notifyChildrenDataSetChanged.
        moreModuleAdapter = new HomePageMoreModuleClassifyAdapter(mActivity, moreList);
        moreClassifyRV.setHasFixedSize(true);
        moreClassifyRV.setAdapter(moreModuleAdapter);
        classifyLinearLayoutManager = new LinearLayoutManager(HomePageMoreModuleOverRiderActivity.this);
        moreClassifyRV.setLayoutManager(classifyLinearLayoutManager);
        // A child whose isSort is "1" is added to the working list; any other value removes that
        // child's entry from it.
        moreModuleAdapter.setOnItemSortClickListener(new HomePageMoreModuleClassifyAdapter.OnItemSortClickListener() {
            @Override
            public void onSortClick(int childPosition, int groupPosition, HomepageModuleBean moduleBean) {
                if (moduleBean.getIsSort().equals("1")) {
                    // A size above 6 means seven are already chosen; the pick is undone by
                    // resetting the flag to "-1" and refreshing the children.
                    if(submitModuleList.size()>6){
                        Toast.makeText(mActivity, "我的应用最多添加7个！", Toast.LENGTH_SHORT).show();
                        moduleBean.setIsSort("-1");
                        moreModuleAdapter.notifyChildrenDataSetChanged();
                    }else{
                        submitModuleList.add(moduleBean);
                        moduleAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Removal matches by name only and stops at the first match.
                    for (int i = 0; i < submitModuleList.size(); i++) {
                        if (submitModuleList.get(i).getName().equals(moduleBean.getName())) {
                            submitModuleList.remove(i);
                            moduleAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        moreClassifyRV.addOnScrollListener(new RecyclerView.OnScrollListener() {  //RecyclerView的滑动监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //控制头部选中
                getTopPosition(recyclerView);
                // A target lying below the visible items is reached in two steps:
                // smoothScrollToPosition brings it into view, and when the scroll state next
                // changes the method runs again so the item's top lines up with the list top.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
                // While the list moves, the first visible position p checks button p, and position
                // 0 also checks button 1. The bound skips positions with no button: with 3 groups,
                // positions up to 3 are used and position 4 is ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    isCheckScroll = false;
                    int topPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    if (topPosition < moreClassifyRG.getChildCount() + 1) {
                        if (topPosition == 0)
                            moreClassifyRG.check(1);
                        else
                            moreClassifyRG.check(topPosition);
                    }
                } else {
                    // Once the list is idle, a tapped button is allowed to scroll the list again.
                    isCheckScroll = true;
                }
            }
        });
        moreClassifyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // headCheck skips a re-check of the same id. The two groups check each other, and
                // RadioGroup ignores a check of its current id, so the echo stops after one round.
                if (headCheck != i) {
                    int scrollX = moreClassifyHSV.getScrollX();
                    int left = findViewById(i).getLeft();
                    int spot = left - scrollX;
                    // The header strip is scrolled so the checked button moves toward the middle
                    // of the screen.
                    moreClassifyHSV.smoothScrollBy(spot - screenHalf, 0);
                    // The list is scrolled only when the check came from a tap, not from the
                    // scroll listener, which clears isCheckScroll while scrolling.
                    if (isCheckScroll) {
                        if (i != -1)
                            smoothMoveToPosition(moreClassifyRV, i);
                        else
                            smoothMoveToPosition(moreClassifyRV, i + 1);
                    }
                    moreClassifyTopRG.check(i);
                }
                headCheck = i;
            }
        });
        moreClassifyTopRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // showCheck plays the same role for the top strip as headCheck does for the header
                // strip.
                if (showCheck != i) {
                    int scrollX = moreClassifyHSV.getScrollX();
                    int left = findViewById(i).getLeft();
                    int spot = left - scrollX;
                    moreClassifyTopHSV.smoothScrollBy(spot - screenHalf, 0);

                    if (isCheckScroll) {
                        if (i != -1)
                            smoothMoveToPosition(moreClassifyRV, i);
                        else
                            smoothMoveToPosition(moreClassifyRV, i + 1);
                    }
                    moreClassifyRG.check(i);
                }
                showCheck = i;
            }
        });
        // 初始化
        if (moreList.size() > 0) {
            moreClassifyRG.check(1);
            moreClassifyTopRG.check(1);
        }
    }

    /**
     * 获取第一个ItemView的位置
     */
    private int getTopPosition(RecyclerView recyclerView) {
        int position;
        int firstVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        position = firstVisibleItem;
        return position;
    }

    /**
     * Three cases, e.g. with positions 2 to 5 visible: target 1 calls smoothScrollToPosition;
     * target 4 uses child index 2 and scrolls by that child's top so it reaches the list top;
     * target 8 scrolls it into view and records it for the second step in onScrollStateChanged.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            // The child index is checked against the attached child count before getChildAt is
            // used.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    private void initData() {
        // The cached home-page JSON is read from system preferences under "homeBean"; an empty
        // value falls back to the built-in default below.
        String homepageInfo = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        if (TextUtils.isEmpty(homepageInfo)) {
            homepageInfo = "{\"cardList\":[],\"bannerList\":[],\"moduleList\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"is_open\":true,\"icon\":\"https://m1.school.example/image/0/69.png\",\"img\":\"https://m1.school.example/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.school.example/app/info/oa\"},{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.school.example/image/0/83.png\",\"img\":\"https://m1.school.example/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.school.example/image/0/77.png\",\"img\":\"https://m1.school.example/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.school.example/image/0/57.png\",\"img\":\"https://m1.school.example/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.school.example/app/info/webs\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.school.example/image/0/89.png\",\"img\":\"https://m1.school.example/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.school.example/image/0/65.png\",\"img\":\"https://m1.school.example/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.school.example/app/info/newsweb\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.school.example/image/0/87.png\",\"img\":\"https://m1.school.example/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}],\"moreList\":[{\"typeName\":\"OA办公\",\"modules\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"icon\":\"https://m1.school.example/image/0/69.png\",\"img\":\"https://m1.school.example/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.school.example/app/info/oa\"}]},{\"typeName\":\"校园资讯\",\"modules\":[{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.school.example/image/0/83.png\",\"img\":\"https://m1.school.example/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.school.example/image/0/57.png\",\"img\":\"https://m1.school.example/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.school.example/app/info/webs\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.school.example/image/0/65.png\",\"img\":\"https://m1.school.example/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.school.example/app/info/newsweb\"}]},{\"typeName\":\"查一查\",\"modules\":[{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.school.example/image/0/77.png\",\"img\":\"https://m1.school.example/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.school.example/image/0/89.png\",\"img\":\"https://m1.school.example/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.school.example/image/0/87.png\",\"img\":\"https://m1.school.example/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}]}],\"newsList\":[],\"notice\":{\"id\":\"1\",\"image\":\"https://m1.school.example/image/0/211.png\",\"title\":\"教师节\",\"url\":\"\"},\"download\":\"https://m1.school.example/all/0/459.apk\",\"andVer\":\"15\",\"iosVer\":\"1\"}";
        }
        // GsonUtils turns the JSON into the bean; the list setup below runs either way, but
        // filling only happens when the bean is non-null.
        homepageBean = GsonUtils.getBean(homepageInfo, HomepageBean.class);

        // Each list is created on first use and otherwise cleared in place.
        if (moreList == null) {
            moreList = new ArrayList<>();
        } else {
            moreList.clear();
        }

        if (moreClassifyList == null) {
            moreClassifyList = new ArrayList<>();
        } else {
            moreClassifyList.clear();
        }

        if (moduleList == null) {
            moduleList = new ArrayList<>();
        } else {
            moduleList.clear();
        }

        if (submitModuleList == null) {
            submitModuleList = new ArrayList<>();
        } else {
            submitModuleList.clear();
        }
        if (homepageBean != null) {
            //确定前7个Item
            for (int i = 0; i < (homepageBean.getModuleList().size() <= 7 ? homepageBean.getModuleList().size() : 7); i++) {
                moduleList.add(homepageBean.getModuleList().get(i));
            }
            moreList.addAll(homepageBean.getMoreList());
            // Marks the saved modules and their group twins as "1" before they are copied into the
            // working list.
            changeChildState();
            submitModuleList.addAll(moduleList);
        }
    }

    /**
     * Only sets "1" on the saved modules and on group children that match one of them by name and
     * dsc; it never resets others to "-1", so callers that need a clean state, like cancel, reset
     * first.
     */
    private void changeChildState() {
        //两者都加sort
        for (HomepageModuleBean moduleBean : moduleList) {
            moduleBean.setIsSort("1");
        }
        for (HomepageCardBean moreBean : moreList) {
            for (HomepageModuleBean homepageModuleBean : moreBean.getModules()) {
                for (HomepageModuleBean moduleBean : moduleList) {
                    if (moduleBean.getName().equals(homepageModuleBean.getName())&&moduleBean.getDsc().equals(homepageModuleBean.getDsc())) {
                        homepageModuleBean.setIsSort("1");
                    }
                }
            }
        }
    }

    /**
     * Pushes the edit flag into every bean of moduleList and of all groups, then refreshes both
     * lists. Modules added from a group are those same group bean objects, so the group loop also
     * covers them in the grid.
     */
    private void setCompile(boolean compile) {
        for (HomepageModuleBean moduleBean : moduleList) {
            moduleBean.setCompile(compile);
        }
        moduleAdapter.notifyDataSetChanged();
        for (HomepageCardBean moreBean : moreList) {
            for (HomepageModuleBean homepageModuleBean : moreBean.getModules()) {
                homepageModuleBean.setCompile(compile);
            }
        }
        moreModuleAdapter.notifyChildrenDataSetChanged();
    }

    /**
     * The saved order is sent as "id-index" pairs joined by commas: modules with ids 5, 12 and 9
     * give "5-0,12-1,9-2", and an empty list sends an empty string.
     */
    private void updateUserConfig() {
        String userId = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        String cookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");

        StringBuffer strModuleID = new StringBuffer();
        for (int i = 0; i < submitModuleList.size(); i++) {
            strModuleID.append(submitModuleList.get(i).getId());
            strModuleID.append("-");
            strModuleID.append(i);
            if (i != submitModuleList.size() - 1)
                strModuleID.append(",");
        }

        // The stored Cookie goes in the request header, and the user id (xgh) and module string go
        // in the query parameters of a GET request.
        Map<String, String> header = new HashMap<>(1);
        header.put("Cookie", cookie);
        Map<String, String> param = new HashMap<>(2);
        param.put("xgh", userId);
        param.put("moduleid", strModuleID.toString());
        HTTP.getInstance().GET("https://m.school.example/schoolapp/wap/default/upd-user-config", header, param, null, new CallBack() {
            @Override
            public void onSuccess(String content) {
                // On success the result code becomes 10 and the saved set takes the uploaded
                // order, so a later cancel restores this order.
                activityResult = 10;
                Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();
                moduleList.clear();
                moduleList.addAll(submitModuleList);
            }

            @Override
            public void onFail(String message) {
                // On failure the result code becomes 1 and the saved set stays as it was.
                activityResult = 1;
                Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The hardware back key leaves with the same result code as the back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(activityResult);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * BaseActivity hook, left empty here.
     */
    @Override
    public void destroy() {
    }
}
