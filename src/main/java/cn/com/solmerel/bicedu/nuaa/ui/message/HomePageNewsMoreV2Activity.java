/*
 * Shows three paged lists on one screen, one per header tab, and keeps only the chosen tab's
 * FrameLayout visible. checkTag records the current tab. The shared onRefresh and onLoadMore entry
 * points, reached from each SwipeToLoadLayout, each list's scroll listener and the tab and filter
 * handlers, dispatch on it to that tab's getData method. Each getData sends page and size, plus an
 * is_done filter picked from a dropdown for the news and mine tabs; the HTTP callback stores the
 * parsed bean in a field and calls the matching notifyData, which advances the page, decides
 * whether more pages exist and fills the list. The news and mine tabs also show a count badge and
 * restart from page one when the server's total count changes between pages, while tab switches
 * slide an underline and rotate a dropdown arrow with animations loaded once in onStartInit.
 */
package cn.com.solmerel.bicedu.nuaa.ui.message;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.view.refreshview.TwitterRefreshHeaderView;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageNewsMoreMessageAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageNewsMoreMineAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageNewsMoreNewsAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMessageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMessageItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMineBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMineItemBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreNewsBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreNewsItemBean;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the ContentView layout and binds every ViewInject field by id; the Event
 * annotations route clicks to the private handlers below by view id.
 */
@ContentView(R.layout.activity_homepage_news_more_v2)
public class HomePageNewsMoreV2Activity extends BaseActivity implements OnRefreshListener {
    @ViewInject(R.id.view_top_bar_root_ll)
    LinearLayout topLL;
    @ViewInject(R.id.view_top_bar_title_tv)
    TextView titleTV;
    @ViewInject(R.id.activity_homepage_news_more_content_tv)
    TextView contentTypeTV;
    @ViewInject(R.id.view_homepage_news_more_news_fl)
    FrameLayout newsRootFL; //消息部分根布局
    @ViewInject(R.id.view_homepage_news_more_message_fl)
    FrameLayout messageRootFL; //消息部分根布局
    @ViewInject(R.id.view_homepage_news_more_mine_fl)
    FrameLayout mineRootFL; //消息部分根布局
    @ViewInject(R.id.activity_homepage_news_more_news_root_ll)
    LinearLayout newsRootLL; //点击情况  消息根布局
    @ViewInject(R.id.activity_homepage_news_more_news_title_tv)
    TextView newsTitleTV; //点击情况  消息TextView
    @ViewInject(R.id.activity_homepage_news_more_news_title_iv)
    ImageView newsTitleIV; //点击情况  消息Image
    @ViewInject(R.id.activity_homepage_news_more_line_iv)
    ImageView lineIV; //点击情况  分割线
    @ViewInject(R.id.activity_homepage_news_more_message_title_tv)
    TextView messageTitleTV; //点击情况  消息TextView
    @ViewInject(R.id.activity_homepage_news_more_mine_title_tv)
    TextView mineTitleTV; //点击情况  消息TextView
    @ViewInject(R.id.activity_homepage_news_more_mine_title_iv)
    ImageView mineTitleIV; //点击情况  消息Image
    @ViewInject(R.id.activity_homepage_news_more_news_select_root_ll)
    LinearLayout newsSelectRootLL;//点击情况  消息选择根布局
    @ViewInject(R.id.activity_homepage_news_more_news_select_read_fl)
    FrameLayout newsSelectReadFL; //点击情况  消息选择FL《已阅》
    @ViewInject(R.id.activity_homepage_news_more_news_select_read_tv)
    TextView newsSelectReadTV; //点击情况  消息选择 《已阅》TextView
    @ViewInject(R.id.activity_homepage_news_more_news_select_read_iv)
    ImageView newsSelectReadIV; //点击情况  消息选择 《已阅》Image
    @ViewInject(R.id.activity_homepage_news_more_news_select_un_read_fl)
    FrameLayout newsSelectUnReadFL; //点击情况  消息选择FL《未阅》
    @ViewInject(R.id.activity_homepage_news_more_news_select_un_read_tv)
    TextView newsSelectUnReadTV; //点击情况  消息选择 《未阅》TextView
    @ViewInject(R.id.activity_homepage_news_more_news_select_un_read_iv)
    ImageView newsSelectUnReadIV; //点击情况  消息选择 《未阅》Image
    @ViewInject(R.id.activity_homepage_news_more_news_select_un_read_backlog_ff)
    FrameLayout newsSelectUnReadBacklogFL; //点击情况  消息选择 《未阅》 待办数量FL
    @ViewInject(R.id.activity_homepage_news_more_news_select_un_read_backlog_tv)
    TextView newsSelectUnReadBacklogTV; //点击情况  消息选择 《未阅》 待办数量TV
    @ViewInject(R.id.activity_homepage_news_more_news_select_un_read_backlog_iv)
    ImageView newsSelectUnReadBacklogIV; //点击情况  消息选择 《未阅》  待办数量IV
    @ViewInject(R.id.activity_homepage_news_more_mine_select_root_ll)
    LinearLayout mineSelectRootLL;//点击情况  消息选择根布局
    @ViewInject(R.id.activity_homepage_news_more_mine_select_done_fl)
    FrameLayout mineSelectDoneFL; //点击情况  消息选择FL《完成》
    @ViewInject(R.id.activity_homepage_news_more_mine_select_done_tv)
    TextView mineSelectDoneTV; //点击情况  消息选择 《完成》TextView
    @ViewInject(R.id.activity_homepage_news_more_mine_select_done_iv)
    ImageView mineSelectDoneIV; //点击情况  消息选择 《完成》Image
    @ViewInject(R.id.activity_homepage_news_more_mine_select_un_done_fl)
    FrameLayout mineSelectUnDoneFL; //点击情况  消息选择FL《未完成》
    @ViewInject(R.id.activity_homepage_news_more_mine_select_un_done_tv)
    TextView mineSelectUnDoneTV; //点击情况  消息选择 《未完成》TextView
    @ViewInject(R.id.activity_homepage_news_more_mine_select_un_done_iv)
    ImageView mineSelectUnDoneIV; //点击情况  消息选择 《未完成》Image
    @ViewInject(R.id.activity_homepage_news_more_mine_select_un_done_backlog_iv)
    ImageView mineSelectUnDoneBacklogIV; //点击情况  消息选择 《未完成》 《待办数量Image》
    @ViewInject(R.id.activity_homepage_news_more_mine_select_un_done_backlog_fl)
    FrameLayout mineSelectUnDoneBacklogFL; //点击情况  消息选择 《未完成》 《待办数量FL》
    @ViewInject(R.id.activity_homepage_news_more_mine_select_un_done_backlog_tv)
    TextView mineSelectUnDoneBacklogTV; //点击情况  消息选择 《未完成》 《待办数量TextView》
    private RecyclerView newsListRV; //消息列表RecyclerView
    private List<HomePageNewsMoreNewsItemBean> newsList; //消息列表集合
    private HomePageNewsMoreNewsAdapter newsAdapter; //消息列表适配器
    private SwipeToLoadLayout newsSwipeToLoadLayout; //消息列表刷新控件
    private TwitterRefreshHeaderView newsHeaderView;//下拉刷新样式
    @ViewInject(R.id.view_homepage_news_more_no_data_tv)
    private TextView newsNoDataTV; //暂无数据 view
    private HomePageNewsMoreNewsBean newsBean; //消息接口数据

    private RecyclerView messageListRV; //消息列表RecyclerView
    private List<HomePageNewsMoreMessageItemBean> messageList; //消息列表集合
    private HomePageNewsMoreMessageAdapter messageAdapter; //消息列表适配器
    private SwipeToLoadLayout messageSwipeToLoadLayout; //消息列表刷新控件
    private TextView messageNoDataTV; //暂无数据 view

    private RecyclerView mineListRV; //消息列表RecyclerView
    private List<HomePageNewsMoreMineItemBean> mineList; //消息列表集合
    private HomePageNewsMoreMineAdapter mineAdapter; //消息列表适配器
    private SwipeToLoadLayout mineSwipeToLoadLayout; //消息列表刷新控件
    @ViewInject(R.id.view_homepage_news_more_mine_no_data_tv)
    private TextView mineNoDataTV; //暂无数据 view
    private HomePageNewsMoreMineBean mineBean; //消息接口数据

    /**
     * Selected tab. onRefresh, onLoadMore and onSelectClick all branch on it, so it has to hold
     * the new tab before onRefresh is called for that tab. It starts at CHECK_TAG_NEWS, which
     * sends the first onSelectClick(newsRootLL) through the same-tab branch.
     */
    int checkTag = 1; //1 消息      2 通知     3 带办
    private final int CHECK_TAG_NEWS = 1; //通知类型
    private final int CHECK_TAG_MESSAGE = 2; //通知类型
    private final int CHECK_TAG_MINE = 3; //通知类型
    /**
     * These two flags make only the first visit to the news and mine tabs load data; later visits
     * keep the rows already fetched. The message tab has no such flag and reloads on every visit.
     */
    boolean isNewsFirst = true;
    boolean isMineFirst = true;

    @Override
    public void onStartInit() {
        // Must be set before onSelectClick at the end of this method, which paints the inactive
        // tab titles with it.
        defaultDarkColor = getResources().getColor(R.color.nuaa_dark_1);
        topLL.setBackgroundColor(themeColor);
        titleTV.setText("提醒");

        // The three init calls create the lists, adapters and refresh listeners that the onRefresh
        // started by onSelectClick below relies on, so they have to run first.
        newsInitView();

        messageInitView();

        mineInitView();

        // Starting colors mark the news tab, its pending filter and the mine in-progress filter as
        // selected.
        newsTitleTV.setTextColor(themeColor);
        newsTitleIV.setColorFilter(themeColor);
        lineIV.setColorFilter(themeColor);

        newsSelectUnReadBacklogIV.setColorFilter(themeColor);
        contentTypeTV.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        messageTitleTV.setTextColor(getResources().getColor(R.color.nuaa_dark_1));
        newsSelectUnReadTV.setTextColor(themeColor);
        newsSelectUnReadIV.setColorFilter(themeColor);
        mineSelectUnDoneTV.setTextColor(themeColor);
        mineSelectUnDoneIV.setColorFilter(themeColor);
        mineSelectUnDoneBacklogIV.setColorFilter(themeColor);

        // Badges stay hidden until a notifyData call sees a count above zero while the pending or
        // in-progress filter is active.
        newsSelectUnReadBacklogFL.setVisibility(View.INVISIBLE);
        mineSelectUnDoneBacklogFL.setVisibility(View.INVISIBLE);

        // FillAfter keeps the arrow at its end angle after the rotation, so the arrow keeps
        // showing whether the dropdown is open.
        operatingAnimFu = AnimationUtils.loadAnimation(this, R.anim.ration_fu);
        linFu = new LinearInterpolator();
        operatingAnimFu.setInterpolator(linFu);
        operatingAnimFu.setFillAfter(true);
        operatingAnimZheng = AnimationUtils.loadAnimation(this, R.anim.ration_zheng);
        linZheng = new LinearInterpolator();
        operatingAnimZheng.setInterpolator(linZheng);
        operatingAnimZheng.setFillAfter(true);

        // Six underline moves cover every ordered pair of the three tabs; onSelectClick picks one
        // by the tab being left and the tab being entered, and FillAfter leaves the line under the
        // new tab.
        l2rAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_left_to_right);
        l2rAnim.setFillAfter(true);
        l2mAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_left_to_middle);
        l2mAnim.setFillAfter(true);
        m2rAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_middle_to_right);
        m2rAnim.setFillAfter(true);

        r2lAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_right_to_left);
        r2lAnim.setFillAfter(true);
        r2mAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_right_to_middle);
        r2mAnim.setFillAfter(true);
        m2lAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_middle_to_left);
        m2lAnim.setFillAfter(true);

        // Selects the news tab and starts its first load. Because checkTag already equals
        // CHECK_TAG_NEWS, this goes through the same-tab branch, which toggles the news dropdown,
        // so the next line forces it closed again.
        onSelectClick(newsRootLL);
        newsSelectRootLL.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {

    }

    /**
     * Called from each list's scroll listener. Setting IsLoadMore makes notifyData append instead
     * of replacing rows.
     */
    public synchronized void onLoadMore() {
        if (checkTag == CHECK_TAG_NEWS) {
            newsIsLoadMore = true;
            if (newsIsHaveMore) {
                newsGetData();
            } else {
                // With no bean pending, notifyData only stops the load-more spinner, updates the
                // empty view and clears the in-flight flag.
                newsNotifyData();
                ToastUtils.showToast("已经没有更多的数据!");
            }
        } else if (checkTag == CHECK_TAG_MESSAGE) {
            messageIsLoadMore = true;
            if (messageIsHaveMore) {
                messageGetData();
            } else {
                messageNotifyData();
                ToastUtils.showToast("已经没有更多的数据!");
            }
        } else if (checkTag == CHECK_TAG_MINE) {
            mineIsLoadMore = true;
            if (mineIsHaveMore) {
                mineGetData();
            } else {
                mineNotifyData();
                ToastUtils.showToast("已经没有更多的数据!");
            }
        }
    }

    @Override
    public synchronized void onRefresh() {
        if (checkTag == CHECK_TAG_NEWS) {
            newsPage = 1;
            newsIsLoadMore = false;
            newsIsHaveMore = true;
            newsList.clear();
            newsGetData();
        } else if (checkTag == CHECK_TAG_MESSAGE) {
            messagePage = 1;
            messageIsLoadMore = false;
            messageIsHaveMore = true;
            messageList.clear();
            messageGetData();
        } else if (checkTag == CHECK_TAG_MINE) {
            minePage = 1;
            mineIsLoadMore = false;
            mineIsHaveMore = true;
            mineList.clear();
            mineGetData();
        }
    }

    //角度变换
    public void showNewsCheck() {
        // startNewsAnimation runs before the visibility change because it reads the old visibility
        // to decide whether to rotate; swapping these two lines would stop the arrow from turning.
        if (newsSelectRootLL.getVisibility() == View.VISIBLE) {
            startNewsAnimation(false);
            newsSelectRootLL.setVisibility(View.GONE);
        } else {
            startNewsAnimation(true);
            newsSelectRootLL.setVisibility(View.VISIBLE);
        }
    }

    //角度变换
    public void showMineCheck() {
        // Same toggle as showNewsCheck for the mine dropdown; again the animation call has to come
        // before the visibility change.
        if (mineSelectRootLL.getVisibility() == View.VISIBLE) {
            startMineAnimation(false);
            mineSelectRootLL.setVisibility(View.GONE);
        } else {
            startMineAnimation(true);
            mineSelectRootLL.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = {R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv, R.id.activity_homepage_news_more_news_select_root_blank_v, R.id.view_homepage_news_more_no_data_tv, R.id.activity_homepage_news_message_no_data_tv, R.id.activity_homepage_news_more_mine_select_root_blank_v, R.id.view_homepage_news_more_mine_no_data_tv})
    private void onViewClick(View v) {
        // Tapping the top title also closes the screen. The three empty-state texts open login,
        // and the failure callbacks write request errors into the same views.
        switch (v.getId()) {
            case R.id.view_top_bar_title_tv:
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_homepage_news_more_news_select_root_blank_v: //点击透明View 收起选择
                startNewsAnimation(false);
                newsSelectRootLL.setVisibility(View.GONE);
                break;
            case R.id.activity_homepage_news_more_mine_select_root_blank_v: //点击透明View 收起选择
                startMineAnimation(false);
                mineSelectRootLL.setVisibility(View.GONE);
                break;
            case R.id.view_homepage_news_more_no_data_tv: //未登录点击
            case R.id.activity_homepage_news_message_no_data_tv: //未登录点击
            case R.id.view_homepage_news_more_mine_no_data_tv: //未登录点击
                OpenLoginUtil.openLogin(this);
                break;
            default:
                break;
        }
    }

    /**
     * The two rotations are shared by the news and mine arrows, and the six line moves all run on
     * lineIV.
     */
    Animation operatingAnimFu;
    Animation operatingAnimZheng;
    Animation l2rAnim, r2lAnim, l2mAnim, r2mAnim, m2rAnim, m2lAnim;
    LinearInterpolator linFu;//线性循环
    LinearInterpolator linZheng;//线性循环

    /**
     * true rotates the arrow toward the open angle and false rotates it back. Each direction runs
     * only when the dropdown is currently in the opposite state, so asking to close an already
     * closed dropdown leaves the arrow still. clearAnimation drops any running or filled-after
     * rotation first.
     */
    private void startNewsAnimation(boolean isZheng) {
        if (isZheng) {
            if (newsSelectRootLL.getVisibility() == View.GONE) {
                newsTitleIV.clearAnimation();
                newsTitleIV.startAnimation(operatingAnimZheng);
            }
        } else {
            if (newsSelectRootLL.getVisibility() == View.VISIBLE) {
                newsTitleIV.clearAnimation();
                newsTitleIV.startAnimation(operatingAnimFu);
            }
        }
    }

    /**
     * Same rules as startNewsAnimation, applied to the mine arrow and mine dropdown.
     */
    private void startMineAnimation(boolean isZheng) {
        if (isZheng) {
            if (mineSelectRootLL.getVisibility() == View.GONE) {
                mineTitleIV.clearAnimation();
                mineTitleIV.startAnimation(operatingAnimZheng);
            }
        } else {
            if (mineSelectRootLL.getVisibility() == View.VISIBLE) {
                mineTitleIV.clearAnimation();
                mineTitleIV.startAnimation(operatingAnimFu);
            }
        }
    }

    /**
     * Tapping the current tab toggles its filter dropdown; the message tab has none. Tapping
     * another tab slides the underline, closes an open dropdown of the tab being left, swaps the
     * visible FrameLayouts and title colors, then sets checkTag before any onRefresh so the
     * refresh targets the new tab.
     */
    @Event(value = {R.id.activity_homepage_news_more_news_root_ll, R.id.activity_homepage_news_more_message_root_ll, R.id.activity_homepage_news_more_mine_root_ll})
    private void onSelectClick(View v) {
        switch (v.getId()) {
            case R.id.activity_homepage_news_more_mine_root_ll:  //带办点击效果
                // The underline moves only when coming from another tab; reselecting mine skips
                // the move.
                if (checkTag != CHECK_TAG_MINE) {
                    if (checkTag == CHECK_TAG_NEWS) {  //选择  消息
                        lineIV.clearAnimation();
                        lineIV.startAnimation(l2mAnim);
                    } else if (checkTag == CHECK_TAG_MESSAGE) {  //选择 通知
                        lineIV.clearAnimation();
                        lineIV.startAnimation(r2mAnim);
                    }
                }
                // Reselecting mine opens or closes its filter dropdown.
                if (checkTag == CHECK_TAG_MINE) {
                    showMineCheck();
                }
                // Leaving news with its dropdown open closes it, so the arrow turns back and the
                // dropdown does not stay behind.
                if (checkTag == CHECK_TAG_NEWS && newsSelectRootLL.getVisibility() == View.VISIBLE) {
                    showNewsCheck();
                }
                newsRootFL.setVisibility(View.GONE);
                messageRootFL.setVisibility(View.GONE);
                mineRootFL.setVisibility(View.VISIBLE);
                newsTitleTV.setTextColor(defaultDarkColor);
                newsTitleIV.setColorFilter(defaultDarkColor);
                messageTitleTV.setTextColor(defaultDarkColor);
                mineTitleTV.setTextColor(themeColor);
                mineTitleIV.setColorFilter(themeColor);
                // Set before onRefresh below, which dispatches on checkTag.
                checkTag = CHECK_TAG_MINE;

                //当前类型
                contentTypeTV.setVisibility(View.VISIBLE);
                // The label follows the mine filter, 1 or 2, the same value sent as is_done; any
                // other value leaves the previous text.
                if (mineTabType == 1) {
                    contentTypeTV.setText("已完成");
                } else if (mineTabType == 2) {
                    contentTypeTV.setText("进行中");
                }
                // Only the first visit loads; after that, rows stay until a pull or a filter
                // change.
                if (isMineFirst) {
                    isMineFirst = !isMineFirst;
                    onRefresh();
                }
                break;
            case R.id.activity_homepage_news_more_news_root_ll:   //消息选择 点击效果
                if (checkTag != CHECK_TAG_NEWS) {
                    if (checkTag == CHECK_TAG_MESSAGE) {  //选择 通知
                        lineIV.clearAnimation();
                        lineIV.startAnimation(r2lAnim);
                    } else if (checkTag == CHECK_TAG_MINE) {  //选择 带办
                        lineIV.clearAnimation();
                        lineIV.startAnimation(m2lAnim);
                    }
                }
                // Reselecting news opens or closes its filter dropdown.
                if (checkTag == CHECK_TAG_NEWS) {
                    showNewsCheck();
                }
                // Leaving mine with its dropdown open closes it first.
                if (checkTag == CHECK_TAG_MINE && mineSelectRootLL.getVisibility() == View.VISIBLE) {
                    showMineCheck();
                }
                newsRootFL.setVisibility(View.VISIBLE);
                messageRootFL.setVisibility(View.GONE);
                mineRootFL.setVisibility(View.GONE);
                newsTitleTV.setTextColor(themeColor);
                newsTitleIV.setColorFilter(themeColor);
                messageTitleTV.setTextColor(defaultDarkColor);
                mineTitleTV.setTextColor(defaultDarkColor);
                mineTitleIV.setColorFilter(defaultDarkColor);
                // Updated before the first-visit onRefresh just below, so that refresh loads the
                // news list.
                checkTag = CHECK_TAG_NEWS;

                if (isNewsFirst) {
                    isNewsFirst = !isNewsFirst;
                    onRefresh();
                }
                //当前类型
                contentTypeTV.setVisibility(View.VISIBLE);
                // The label follows the news filter, 1 or 2, the value sent as is_done.
                if (newsTabType == 1) {
                    contentTypeTV.setText("已办");
                } else if (newsTabType == 2) {
                    contentTypeTV.setText("待办");
                }
                break;
            case R.id.activity_homepage_news_more_message_root_ll:  //通知点击效果
                if (checkTag != CHECK_TAG_MESSAGE) {
                    if (checkTag == CHECK_TAG_NEWS) {  //选择 消息
                        lineIV.clearAnimation();
                        lineIV.startAnimation(l2rAnim);
                    } else if (checkTag == CHECK_TAG_MINE) {  //选择 带办
                        lineIV.clearAnimation();
                        lineIV.startAnimation(m2rAnim);
                    }
                }
                // Any open dropdown of the tab being left is closed so its arrow turns back.
                if (checkTag == CHECK_TAG_NEWS && newsSelectRootLL.getVisibility() == View.VISIBLE) {
                    showNewsCheck();
                }
                if (checkTag == CHECK_TAG_MINE && mineSelectRootLL.getVisibility() == View.VISIBLE) {
                    showMineCheck();
                }
                newsRootFL.setVisibility(View.GONE);
                messageRootFL.setVisibility(View.VISIBLE);
                mineRootFL.setVisibility(View.GONE);
                newsTitleTV.setTextColor(defaultDarkColor);
                newsTitleIV.setColorFilter(defaultDarkColor);
                messageTitleTV.setTextColor(themeColor);
                mineTitleTV.setTextColor(defaultDarkColor);
                mineTitleIV.setColorFilter(defaultDarkColor);
                //当前类型
                contentTypeTV.setVisibility(View.INVISIBLE);
                checkTag = CHECK_TAG_MESSAGE;
                // Unlike the other tabs, message reloads on every selection, including when it is
                // reselected.
                onRefresh();
                break;
            default:
                break;
        }
    }

    private TwitterRefreshHeaderView mineHeaderView;//下拉刷新
    private TwitterRefreshHeaderView messageHeaderView;//下拉刷新
    /**
     * defaultColor and defaultDarkColor are read from the same color resource; the filter options
     * use defaultColor and the tab titles use defaultDarkColor.
     */
    int defaultColor; //默认颜色
    private int defaultDarkColor; //默认黑色

    /**
     * Finds the mine SwipeToLoadLayout and RecyclerView, tints the refresh header if present, and
     * wires pull-to-refresh and scroll paging into this activity.
     */
    private void mineInitView() {
        defaultColor = getResources().getColor(R.color.nuaa_dark_1);

        // Lookups are scoped to mineRootFL. The header is found by an id that the other two tabs
        // also search for within their own roots, so each search stays inside its own FrameLayout.
        mineSwipeToLoadLayout = mineRootFL.findViewWithTag(getResources().getString(R.string.tag_swipe_mine));
        mineListRV = mineRootFL.findViewWithTag(getResources().getString(R.string.tag_recycler_mine));
        mineHeaderView = mineRootFL.findViewById(R.id.swipe_refresh_header);
        // Each header child is tinted only if found, so a header missing any of these ids is
        // tolerated.
        if (mineHeaderView != null) {
            ImageView ivArrowV = mineHeaderView.findViewById(R.id.ivArrow);
            ImageView ivSuccessV = mineHeaderView.findViewById(R.id.ivSuccess);
            ProgressBar progressBarV = mineHeaderView.findViewById(R.id.progressbar);
            TextView tvRefreshV = mineHeaderView.findViewById(R.id.tvRefresh);
            if (ivArrowV != null) {
                ivArrowV.setColorFilter(themeColor);
            }
            if (ivSuccessV != null) {
                ivSuccessV.setColorFilter(themeColor);
            }
            if (progressBarV != null) {
                progressBarV.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
            }
            if (tvRefreshV != null) {
                tvRefreshV.setTextColor(themeColor);
            }
        }
        // A local variable that shadows the injected mineNoDataTV field; only this lookup receives
        // the theme color here.
        TextView mineNoDataTV = mineRootFL.findViewById(R.id.view_homepage_news_more_mine_no_data_tv);
        mineNoDataTV.setTextColor(themeColor);


        // The list object is cleared in place and never reassigned, so it stays the one passed to
        // the adapter, and later clear and addAll calls act on that same object.
        if (mineList == null) {
            mineList = new LinkedList<>();
        } else {
            mineList.clear();
        }

        // The adapter and layout manager are attached only once; a later call only refreshes the
        // adapter.
        if (mineAdapter == null) {
            mineAdapter = new HomePageNewsMoreMineAdapter(this, mineList);
            mineListRV.setLayoutManager(new LinearLayoutManager(this));
            mineListRV.setAdapter(mineAdapter);
            mineAdapter.notifyDataSetChanged();
        } else {
            mineAdapter.notifyDataSetChanged();
        }

        mineSwipeToLoadLayout.setOnRefreshListener(this);
        // Loads the next page when the last row comes into view while scrolling down. For example,
        // with 10 rows, index 9 becoming visible with dy above zero calls onLoadMore if
        // mineIsHaveMore is true and no mine request is in flight.
        mineListRV.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();//获得最后一个可见项首次出现的索引
                if (lastVisibleItem == mineList.size() - 1) {
                    if (dy > 0) {
                        if (mineIsHaveMore && !hasMineGet) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
    }

    private String mineTabTag = "read"; //已办 read   未办unread
    private int mineTabType = 2;// 类型 1 已完成  2 进行中
    private boolean mineIsLoadMore = false; //是否是加载更多 false 否  true 是
    private boolean mineIsHaveMore = false;//是否有更多数据
    private int minePage = 1; //获取第一页
    /**
     * mineDefaultCount is the baseline total taken from the first response after a filter change,
     * and mineCount is the total from the latest response; a mismatch makes mineNotifyData reload
     * from page 1.
     */
    private int mineDefaultCount = 0; //默认消息数量 0
    private int mineCount = 0; // 目前消息数量  0
    private int mineLimitSize = 10; // 每页数量
    /**
     * True at start and again after each filter change; tells mineNotifyData to retake the count
     * baseline and drop rows from the previous filter. Reset to false after every notify.
     */
    private boolean newGetNewMine = true;
    /**
     * Suppresses the wait dialog for the very first mine request only.
     */
    private boolean isMineFirstIn = true;
    /**
     * Set while a mine request is in flight; the scroll listener checks it so scrolling does not
     * stack load-more calls.
     */
    boolean hasMineGet = false;

    /**
     * Sends the page request built from minePage, mineLimitSize and mineTabType. Both callback
     * outcomes end in mineNotifyData, which clears hasMineGet and dismisses the dialog.
     */
    private synchronized void mineGetData() {
        hasMineGet = true;
        if (isMineFirstIn) {
            isMineFirstIn = false;
        } else {
            showDialog("请稍后...", false);
        }
        // The adapter flag follows the filter: true for type 2, false for type 1, and no change
        // for any other value.
        switch (mineTabType) {
            case 1:
                mineAdapter.setProgress(false);
                break;
            case 2:
                mineAdapter.setProgress(true);
                break;
        }

        // is_done carries mineTabType unchanged, 1 or 2; the map is sized for its three entries.
        Map<String, String> map = new HashMap<>(3);
        map.put("page", String.valueOf(minePage));
        map.put("size", String.valueOf(mineLimitSize));
        map.put("is_done", String.valueOf(mineTabType));
        HTTP.getInstance().GET("https://m.campus.example/mobileapp/wap/msg/persontask", null, map, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // The empty view is hidden first; mineNotifyData shows it again if the list ends
                // up empty.
                mineNoDataTV.setVisibility(View.GONE);
                mineBean = GsonUtils.getBean(result, HomePageNewsMoreMineBean.class);
                mineNotifyData();
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
                mineBean = null;
                mineNotifyData();

                mineNoDataTV.setText(error);
                mineNoDataTV.setVisibility(View.VISIBLE);
            }
        });
        // Runs after the request call returns, pushing the clear done by onRefresh to the adapter
        // without waiting for the callback.
        mineAdapter.notifyDataSetChanged();
    }

    /**
     * Consumes mineBean. With a response it updates paging, the badge and the rows; with null
     * (failure, or load-more past the last page) it only resets the spinners, the empty view, the
     * dialog and the flags.
     */
    private synchronized void mineNotifyData() {
        if (mineBean != null) {
            // The page comes from the server and is incremented below after rows are added, so the
            // next request asks for the following page. For example, page 2 with 10 of 10 rows
            // leaves minePage 3 and mineIsHaveMore true; page 3 with 4 rows leaves minePage 4 and
            // mineIsHaveMore false.
            minePage = mineBean.getPage();
            mineCount = mineBean.getCount();
            // The first response after start or a filter change becomes the baseline, so the count
            // check below passes, and rows from the previous filter are dropped.
            if (newGetNewMine) {
                mineDefaultCount = mineBean.getCount();
            }

            if (newGetNewMine) {
                mineList.clear();
            }
            // The badge on the in-progress option shows the server's total and is only updated
            // while that filter is active.
            if (mineTabType == 2) {
                if (mineBean.getCount() > 0) {
                    mineSelectUnDoneBacklogFL.setVisibility(View.VISIBLE);
                    mineSelectUnDoneBacklogTV.setText(String.valueOf(mineBean.getCount()));
                } else {
                    mineSelectUnDoneBacklogFL.setVisibility(View.INVISIBLE);
                }
            }

            // A different total means the server's items changed between pages. For example, with
            // a baseline of 25 and a response reporting 24, 24 is stored and onRefresh reloads
            // from page 1 instead of appending this page.
            if (mineDefaultCount != mineCount) {
                mineDefaultCount = mineCount;
                onRefresh();
            } else {
                if (mineBean.getData() != null) {
                    // A page with fewer than mineLimitSize rows counts as the last one, while a
                    // full page keeps paging open; with exactly 20 items a third request is made,
                    // and paging stops when that page comes back short.
                    if (mineBean.getData().size() < mineLimitSize) {
                        mineIsHaveMore = false;
                    } else {
                        mineIsHaveMore = true;
                    }
                    // Refresh replaces rows, load-more appends them.
                    if (!mineIsLoadMore) {
                        mineList.clear();
                    }
                    minePage++;
                    mineList.addAll(mineBean.getData());
                    mineAdapter.notifyDataSetChanged();
                } else {
                    // A response without data keeps paging open.
                    mineIsHaveMore = true;
                }
            }
            // Cleared so the next call without a fresh response takes the null path.
            mineBean = null;
        }
        // Stops whichever spinner started this request, pull or load-more.
        if (mineSwipeToLoadLayout.isRefreshing()) {
            mineSwipeToLoadLayout.setRefreshing(false);
        }
        if (mineSwipeToLoadLayout.isLoadingMore()) {
            mineSwipeToLoadLayout.setLoadingMore(false);
        }
        if (mineList.size() > 0) {
            mineNoDataTV.setVisibility(View.GONE);
        } else {
            mineNoDataTV.setVisibility(View.VISIBLE);
        }

        newGetNewMine = false;
        dismissDialog();
        hasMineGet = false;
    }

    /**
     * Switches the mine filter between type 1 and type 2, restyles the two options, closes the
     * dropdown, and reloads from page 1 with newGetNewMine set so the count baseline is retaken.
     */
    @Event(value = {R.id.activity_homepage_news_more_mine_select_done_fl, R.id.activity_homepage_news_more_mine_select_un_done_fl})
    private void onMineSelectCheckClick(View v) {
        switch (v.getId()) {
            case R.id.activity_homepage_news_more_mine_select_done_fl:  //完成 点击效果
                mineSelectDoneTV.setTextColor(themeColor);
                mineSelectDoneIV.setColorFilter(themeColor);
                mineSelectDoneIV.setVisibility(View.VISIBLE);
                mineSelectUnDoneTV.setTextColor(defaultColor);
                mineSelectUnDoneIV.setColorFilter(defaultColor);
                mineSelectUnDoneIV.setVisibility(View.GONE);

                mineTabType = 1;

                mineNoDataTV.setText("暂无消息！");
                contentTypeTV.setText("已完成");
                mineAdapter.setProgress(false);
                break;
            case R.id.activity_homepage_news_more_mine_select_un_done_fl: //未完成 点击效果
                mineSelectDoneTV.setTextColor(defaultColor);
                mineSelectDoneIV.setColorFilter(defaultColor);
                mineSelectDoneIV.setVisibility(View.GONE);
                mineSelectUnDoneTV.setTextColor(themeColor);
                mineSelectUnDoneIV.setColorFilter(themeColor);
                mineSelectUnDoneIV.setVisibility(View.VISIBLE);

                mineTabType = 2;

                mineNoDataTV.setText("暂无消息！");
                contentTypeTV.setText("进行中");
                mineAdapter.setProgress(true);
                break;
        }
        // Runs before the dropdown is hidden so startMineAnimation still sees it visible and turns
        // the arrow back.
        startMineAnimation(false);
        mineSelectRootLL.setVisibility(View.GONE);
        newGetNewMine = true;
        onRefresh();
    }

    /**
     * Same setup as mineInitView for the news FrameLayout, except that its scroll guard is hasGet,
     * a flag the message list also uses.
     */
    private void newsInitView() {
        defaultColor = getResources().getColor(R.color.nuaa_dark_1);

        newsSwipeToLoadLayout = newsRootFL.findViewWithTag(getResources().getString(R.string.tag_swipe_news));
        newsListRV = newsRootFL.findViewWithTag(getResources().getString(R.string.tag_recycler_news));
        newsHeaderView = newsRootFL.findViewById(R.id.swipe_refresh_header);
        if (newsHeaderView != null) {
            ImageView ivArrowV = newsHeaderView.findViewById(R.id.ivArrow);
            ImageView ivSuccessV = newsHeaderView.findViewById(R.id.ivSuccess);
            ProgressBar progressBarV = newsHeaderView.findViewById(R.id.progressbar);
            TextView tvRefreshV = newsHeaderView.findViewById(R.id.tvRefresh);
            if (ivArrowV != null) {
                ivArrowV.setColorFilter(themeColor);
            }
            if (ivSuccessV != null) {
                ivSuccessV.setColorFilter(themeColor);
            }
            if (progressBarV != null) {
                progressBarV.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
            }
            if (tvRefreshV != null) {
                tvRefreshV.setTextColor(themeColor);
            }
        }

        // A local variable that shadows the injected newsNoDataTV field; only this lookup receives
        // the theme color here.
        TextView newsNoDataTV = newsRootFL.findViewById(R.id.view_homepage_news_more_no_data_tv);
        newsNoDataTV.setTextColor(themeColor);


        if (newsList == null) {
            newsList = new LinkedList<>();
        } else {
            newsList.clear();
        }

        if (newsAdapter == null) {
            newsAdapter = new HomePageNewsMoreNewsAdapter(this, newsList);
            newsListRV.setLayoutManager(new LinearLayoutManager(this));
            newsListRV.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        } else {
            newsAdapter.notifyDataSetChanged();
        }

        newsSwipeToLoadLayout.setOnRefreshListener(this);
        // Next-page trigger: the last row visible while scrolling down, more pages expected and no
        // news or message request in flight.
        newsListRV.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();//获得最后一个可见项首次出现的索引
                if (lastVisibleItem == newsList.size() - 1) {
                    if (dy > 0) {
                        if (newsIsHaveMore && !hasGet) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
    }

    private String newsTabTag = "read"; //已办 read   未办unread
    private int newsTabType = 2;// 消息类型 1 已办  2 待办
    private boolean newsIsLoadMore = false; //是否是加载更多 false 否  true 是
    private boolean newsIsHaveMore = false;//是否有更多数据
    private int newsPage = 1; //获取第一页
    /**
     * Baseline and latest totals, compared by newsNotifyData the same way as the mine counts.
     */
    private int newsDefaultCount = 0; //默认消息数量 0
    private int newCount = 0; // 目前消息数量  0
    private int newsLimitSize = 10; // 每页数量
    /**
     * True at start and after each news filter change; makes newsNotifyData retake the count
     * baseline and drop old rows.
     */
    private boolean newsGetNewNews = true;
    private boolean isNewsFirstIn = true;
    /**
     * Shared by news and message requests: a request on either tab sets it and blocks load-more on
     * both lists until its notifyData finishes.
     */
    boolean hasGet = false;

    /**
     * Same flow as mineGetData for the news list, without the adapter flag; is_done carries
     * newsTabType, 1 or 2.
     */
    private synchronized void newsGetData() {
        hasGet = true;
        if (isNewsFirstIn) {
            isNewsFirstIn = false;
        } else {
            showDialog("请稍后...", false);
        }

        Map<String, String> map = new HashMap<>(3);
        map.put("page", String.valueOf(newsPage));
        map.put("size", String.valueOf(newsLimitSize));
        map.put("is_done", String.valueOf(newsTabType));
        HTTP.getInstance().GET("https://m.campus.example/mobileapp/wap/msg/todo", null, map, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // Hidden first; newsNotifyData shows it again if the list ends up empty.
                newsNoDataTV.setVisibility(View.GONE);
                newsBean = GsonUtils.getBean(result, HomePageNewsMoreNewsBean.class);
                newsNotifyData();
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
                newsBean = null;
                newsNotifyData();
                newsNoDataTV.setText(error);
                newsNoDataTV.setVisibility(View.VISIBLE);
            }
        });
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Same rules as mineNotifyData: the server page plus one becomes the next page, a short page
     * ends paging, refresh replaces rows, load-more appends, and a changed total reloads from page
     * 1.
     */
    private synchronized void newsNotifyData() {
        if (newsBean != null) {
            newsPage = newsBean.getPage();
            newCount = newsBean.getCount();
            if (newsGetNewNews) {
                newsDefaultCount = newsBean.getCount();
            }

            if (newsGetNewNews) {
                newsList.clear();
            }
            // The badge on the pending option tracks the total only while newsTabType is 2.
            if (newsTabType == 2) {
                if (newsBean.getCount() > 0) {
                    newsSelectUnReadBacklogFL.setVisibility(View.VISIBLE);
                    newsSelectUnReadBacklogTV.setText(String.valueOf(newsBean.getCount()));
                } else {
                    newsSelectUnReadBacklogFL.setVisibility(View.INVISIBLE);
                }
            }

            // A changed total, for example a baseline of 12 and a response reporting 11, stores 11
            // and restarts from page 1.
            if (newsDefaultCount != newCount) {
                newsDefaultCount = newCount;
                onRefresh();
            } else {
                if (newsBean.getData() != null) {
                    // Fewer than newsLimitSize rows ends paging; a full page keeps it open.
                    if (newsBean.getData().size() < newsLimitSize) {
                        newsIsHaveMore = false;
                    } else {
                        newsIsHaveMore = true;
                    }
                    if (!newsIsLoadMore) {
                        newsList.clear();
                    }
                    newsPage++;
                    newsList.addAll(newsBean.getData());
                    newsAdapter.notifyDataSetChanged();
                } else {
                    newsIsHaveMore = true;
                }
            }
            newsBean = null;
        }
        if (newsSwipeToLoadLayout.isRefreshing()) {
            newsSwipeToLoadLayout.setRefreshing(false);
        }
        if (newsSwipeToLoadLayout.isLoadingMore()) {
            newsSwipeToLoadLayout.setLoadingMore(false);
        }
        if (newsList.size() > 0) {
            newsNoDataTV.setVisibility(View.GONE);
        } else {
            newsNoDataTV.setVisibility(View.VISIBLE);
        }

        // Later responses continue the current filter until the next filter change sets this flag
        // again.
        newsGetNewNews = false;
        dismissDialog();
        hasGet = false;
    }

    /**
     * Switches the news filter between type 1 and type 2, restyles the options, closes the
     * dropdown, and reloads from page 1 with newsGetNewNews set so the baseline is retaken.
     */
    @Event(value = {R.id.activity_homepage_news_more_news_select_read_fl, R.id.activity_homepage_news_more_news_select_un_read_fl})
    private void onNewsSelectCheckClick(View v) {
        switch (v.getId()) {
            case R.id.activity_homepage_news_more_news_select_read_fl:  //已阅 点击效果
                newsSelectReadTV.setTextColor(themeColor);
                newsSelectReadIV.setColorFilter(themeColor);
                newsSelectReadIV.setVisibility(View.VISIBLE);
                newsSelectUnReadTV.setTextColor(defaultColor);
                newsSelectUnReadIV.setColorFilter(defaultColor);
                newsSelectUnReadIV.setVisibility(View.GONE);

                newsTabType = 1;

                newsNoDataTV.setText("暂无消息！");
                contentTypeTV.setText("已办");
                break;
            case R.id.activity_homepage_news_more_news_select_un_read_fl: //待阅 点击效果
                newsSelectReadTV.setTextColor(defaultColor);
                newsSelectReadIV.setColorFilter(defaultColor);
                newsSelectReadIV.setVisibility(View.GONE);
                newsSelectUnReadTV.setTextColor(themeColor);
                newsSelectUnReadIV.setColorFilter(themeColor);
                newsSelectUnReadIV.setVisibility(View.VISIBLE);

                newsTabType = 2;

                newsNoDataTV.setText("暂无消息！");
                contentTypeTV.setText("待办");
                break;
        }

        // Called while the dropdown is still visible, so the arrow turns back before the dropdown
        // is hidden.
        startNewsAnimation(false);

        newsSelectRootLL.setVisibility(View.GONE);
        newsGetNewNews = true;
        onRefresh();
    }

    /**
     * Like the other init methods, but it stores the empty view in the messageNoDataTV field,
     * which messageNotifyData and the failure callback use.
     */
    private void messageInitView() {
        messageSwipeToLoadLayout = messageRootFL.findViewWithTag(getResources().getString(R.string.tag_swipe_message));
        messageListRV = messageRootFL.findViewWithTag(getResources().getString(R.string.tag_recycler_message));
        messageHeaderView = messageRootFL.findViewById(R.id.swipe_refresh_header);
        if (messageHeaderView != null) {
            ImageView ivArrowV = messageHeaderView.findViewById(R.id.ivArrow);
            ImageView ivSuccessV = messageHeaderView.findViewById(R.id.ivSuccess);
            ProgressBar progressBarV = messageHeaderView.findViewById(R.id.progressbar);
            TextView tvRefreshV = messageHeaderView.findViewById(R.id.tvRefresh);
            if (ivArrowV != null) {
                ivArrowV.setColorFilter(themeColor);
            }
            if (ivSuccessV != null) {
                ivSuccessV.setColorFilter(themeColor);
            }
            if (progressBarV != null) {
                progressBarV.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
            }
            if (tvRefreshV != null) {
                tvRefreshV.setTextColor(themeColor);
            }
        }
        messageNoDataTV = messageRootFL.findViewById(R.id.view_homepage_news_message_no_data_tv);
        messageNoDataTV.setTextColor(themeColor);

        if (messageList == null) {
            messageList = new LinkedList<>();
        } else {
            messageList.clear();
        }

        if (messageAdapter == null) {
            messageAdapter = new HomePageNewsMoreMessageAdapter(this, messageList);
            messageListRV.setLayoutManager(new LinearLayoutManager(this));
            messageListRV.setAdapter(messageAdapter);
            messageAdapter.notifyDataSetChanged();
        } else {
            messageAdapter.notifyDataSetChanged();
        }

        messageSwipeToLoadLayout.setOnRefreshListener(this);
        // Uses the hasGet flag shared with the news list as its in-flight guard.
        messageListRV.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();//获得最后一个可见项首次出现的索引
                if (lastVisibleItem == messageList.size() - 1) {
                    if (dy > 0) {
                        if (messageIsHaveMore && !hasGet) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
    }

    private boolean messageIsLoadMore = false; //是否是加载更多 false 否  true 是
    private boolean messageIsHaveMore = false;//是否有更多数据
    private int messagePage = 1; //获取第一页
    private int messageDefaultCount = 0; //默认消息数量 0
    private int messageCount = 0; // 目前消息数量  0
    private int messageLimitSize = 10; // 每页数量
    private HomePageNewsMoreMessageBean messageBean; //消息接口数据


    /**
     * Requests the notice list with only page and size. No wait dialog is shown, and it shares the
     * hasGet flag with the news tab.
     */
    private synchronized void messageGetData() {
        hasGet = true;

        Map<String, String> map = new HashMap<>(3);
        map.put("page", String.valueOf(messagePage));
        map.put("size", String.valueOf(messageLimitSize));
        HTTP.getInstance().GET("https://m.campus.example/mobileapp/wap/msg/tidings", null, map, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                messageBean = GsonUtils.getBean(result, HomePageNewsMoreMessageBean.class);
                messageNotifyData();
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
                messageBean = null;
                messageNotifyData();
                messageNoDataTV.setText(error);
                messageNoDataTV.setVisibility(View.VISIBLE);
            }
        });
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Paging follows the other tabs: a short page ends paging, refresh replaces rows, load-more
     * appends, and the page becomes the server page plus one. There is no badge and no dialog to
     * dismiss.
     */
    private synchronized void messageNotifyData() {
        if (messageBean != null) {
            messagePage = messageBean.getPage();
            messageCount = messageBean.getCount();
            messageDefaultCount = messageBean.getCount();


            if (messageDefaultCount != messageCount) {
                onRefresh();
            } else {
                if (messageBean.getData() != null) {
                    if (messageBean.getData().size() < messageLimitSize) {
                        messageIsHaveMore = false;
                    } else {
                        messageIsHaveMore = true;
                    }
                    if (!messageIsLoadMore) {
                        messageList.clear();
                    }
                    messagePage++;
                    messageList.addAll(messageBean.getData());
                    messageAdapter.notifyDataSetChanged();
                } else {
                    messageIsHaveMore = true;
                }
            }
            messageBean = null;
        }
        if (messageSwipeToLoadLayout.isRefreshing()) {
            messageSwipeToLoadLayout.setRefreshing(false);
        }
        if (messageSwipeToLoadLayout.isLoadingMore()) {
            messageSwipeToLoadLayout.setLoadingMore(false);
        }
        if (messageList.size() > 0) {
            messageNoDataTV.setVisibility(View.GONE);
        } else {
            // An empty list gets the default message back, replacing an error text left by an
            // earlier failure.
            messageNoDataTV.setText("暂无消息！");
            messageNoDataTV.setVisibility(View.VISIBLE);
        }

        // Releases the shared guard so load-more works again on both the news and message lists.
        hasGet = false;
    }


    NewsChooseTypeWindow newsChooseTypeWindow;
}
