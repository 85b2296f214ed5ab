package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreNewsBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreNewsItemBean;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * HomePageNewsMoreActivity
 * Package:cn.com.solmerel.bicedu.nuaa.ui.home
 * Description: 新闻
 */
@ContentView(R.layout.activity_homepage_news_more)
public class HomePageNewsMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Set in onStartInit before initView, because the adapter and the message screen Intent are
     * both built from it.
     */
    private HomePageNewsMoreActivity mActivity;

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;

    @ViewInject(R.id.activity_homepage_news_more_tl)
    private TabLayout newsTL;
    private TabLayout.OnTabSelectedListener newsTabListener;

    @ViewInject(R.id.view_homepage_news_more_no_data_tv)
    private TextView noDataTV;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView newsListRV;

    /**
     * 列表数据
     */
    private List<HomePageNewsMoreNewsItemBean> mList;
    private HomePageNewsMoreNewsAdapter mAdapter;
    private HomePageNewsMoreNewsBean bean;

    private String tabTag = "read";

    /**
     * 2 is the value the listener assigns to the "unread" tab, so the first request sends
     * is_done=2.
     */
    private int tabType = 2;
    private boolean isLoadMore = false;
    private boolean isHaveMore = false;
    private int page = 1;
    /**
     * Server total recorded on a fresh load; later pages are compared against it to detect a
     * changed list.
     */
    private int defaultCount = 0;
    private int count = 0;
    private int limitSize = 10;

    /**
     * True means the next response starts a fresh list: the list is cleared and defaultCount is
     * reset from that response.
     */
    private boolean getNewNews = true;
    /**
     * Only the first request skips the progress dialog; every later one shows it until notifyData
     * dismisses it.
     */
    private boolean isFirstIn = true;

    @Override
    public void onStartInit() {
        this.mActivity = this;
        titleTV.setText("待办");
        initView();
        // 下拉刷新
        onRefresh();
    }

    /**
     * 初始化View
     */
    private void initView() {

        // 初始APP化列表View
        if (this.mList == null) {
            this.mList = new LinkedList<HomePageNewsMoreNewsItemBean>();
        } else {
            this.mList.clear();
        }

        if (this.mAdapter == null) {
            this.mAdapter = new HomePageNewsMoreNewsAdapter(this.mActivity, this.mList);
            this.newsListRV.setLayoutManager(new LinearLayoutManager(this.mActivity));
            this.newsListRV.setAdapter(this.mAdapter);
            this.mAdapter.notifyDataSetChanged();
        } else {
            this.mAdapter.notifyDataSetChanged();
        }

        // 标题
        this.newsTL.setSelectedTabIndicatorColor(Color.rgb(49, 160, 245));
        // The tags, not the tab texts, drive tabType in the listener, so they must stay "unread"
        // and "read".
        this.newsTL.addTab(this.newsTL.newTab().setText("未读").setTag("unread"), 0);
        this.newsTL.addTab(this.newsTL.newTab().setText("已读").setTag("read"), 1);

        newsTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both tabs carry a tag, so getTag() is non-null here; an unknown tag falls back
                // to tabType 1.
                tabTag = tab.getTag().toString();
                switch (tabTag) {
                    case "read":
                        tabType = 1;
                        noDataTV.setText("已读消息为空！");
                        break;
                    case "unread":
                        tabType = 2;
                        noDataTV.setText("没有未读消息！");
                        break;
                    default:
                        tabType = 1;
                        break;
                }
                // A tab switch is a fresh load, so the old tab's items are not mixed into the new
                // list.
                getNewNews = true;
                noDataTV.setVisibility(View.GONE);
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        newsTL.removeOnTabSelectedListener(newsTabListener);
        newsTL.addOnTabSelectedListener(newsTabListener);

        // 注册
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_homepage_news_message_iv})
    private void onCardMoreOnclick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_homepage_news_message_iv:
                // 消息
                Intent intent = new Intent(this.mActivity, HomePageMessageActivity.class);
                this.mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * 获取数据
     */
    private synchronized void getData() {
        // The first request runs alongside the initial refresh, so no dialog is shown for it.
        if (this.isFirstIn) {
            this.isFirstIn = false;
        } else {
            this.showDialog("请稍后...", false);
        }
        Map<String, String> _getMap = new HashMap<String, String>(3);
        _getMap.put("page", String.valueOf(page));
        _getMap.put("size", String.valueOf(limitSize));
        // 1 requests read items and 2 requests unread items, following the tab listener.
        _getMap.put("is_done", String.valueOf(tabType));

        HTTP.getInstance().GET("https://m.campus.example/campusapp/wap/msg/todo",
                null, _getMap,
                null, new CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("news onSuccess -- " + "\n" + response);
                        // A response that fails to parse leaves bean null, so notifyData only
                        // resets the indicators and the empty view.
                        bean = GsonUtils.getBean(response, HomePageNewsMoreNewsBean.class);
                        notifyData();
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.e("news onFail -- " + "\n" + message);
                        ToastUtils.showToast(message);
                        bean = null;
                        notifyData();
                    }
                });
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Finishes every request path: success, failure, and load-more when there is nothing more to
     * fetch.
     */
    private synchronized void notifyData() {
        if (bean != null) {
            // The server's page is kept and then incremented, so a reply for page 1 makes the next
            // load-more request page 2.
            page = bean.getPage();
            count = bean.getCount();
            if (getNewNews) {
                defaultCount = bean.getCount();
            }
            if (getNewNews) {
                // Refresh
                mList.clear();
            }
            // A total that differs from the baseline means items moved between pages, so paging
            // restarts from page 1.
            if (defaultCount != count) {
                // 总数已变化，重新刷新
                this.onRefresh();
            } else if (bean.getData() != null) {
                // A short page marks the end. For example, 7 items with limitSize 10 stops further
                // load-more requests.
                if (bean.getData().size() < limitSize) {
                    // 没有更多
                    this.isHaveMore = false;
                } else {
                    // 有更多
                    this.isHaveMore = true;
                }
                if (!this.isLoadMore) {
                    // 刷新
                    mList.clear();
                }
                page++;
                mList.addAll(bean.getData());
                this.mAdapter.notifyDataSetChanged();
            } else {
                // If data is missing, load-more stays enabled so the next pull asks again.
                this.isHaveMore = true;
            }
            // Cleared so that a later call with no new response cannot reapply this one.
            this.bean = null;
        }
        if (this.swipeToLoadLayout.isRefreshing()) {
            this.swipeToLoadLayout.setRefreshing(false);
        }
        if (this.swipeToLoadLayout.isLoadingMore()) {
            this.swipeToLoadLayout.setLoadingMore(false);
        }
        // Runs on failure too, so an empty list always shows the tab-specific empty text.
        if (this.mList.size() > 0) {
            this.noDataTV.setVisibility(View.GONE);
        } else {
            this.noDataTV.setVisibility(View.VISIBLE);
        }
        this.getNewNews = false;
        this.dismissDialog();
    }

    @Override
    public synchronized void onLoadMore() {
        // Set before either branch so that a response arriving later appends to the list instead
        // of replacing it.
        this.isLoadMore = true;
        if (this.isHaveMore) {
            // 有更多
            getData();
        } else {
            // 没有更多
            notifyData();
            ToastUtils.showToast("已经没有更多的数据!");
        }
    }

    @Override
    public synchronized void onRefresh() {
        // Paging restarts at page 1, and load-more stays allowed until a short page arrives.
        this.page = 1;
        this.isLoadMore = false;
        this.isHaveMore = true;
        getData();
    }

    @Override
    public void destroy() {

    }
}
