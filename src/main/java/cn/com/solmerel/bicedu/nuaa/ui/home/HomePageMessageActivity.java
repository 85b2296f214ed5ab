/*
 * Shows a paged message list in a RecyclerView with pull-to-refresh and load-more gestures from
 * SwipeToLoadLayout. onStartInit builds the list and adapter, then calls onRefresh, which resets
 * paging and calls getData. getData requests one page asynchronously; the success and failure
 * callbacks both store the parsed result (or null) in bean and call notifyData. notifyData merges
 * that result into mList, advances page, stops any spinner and toggles the empty-state text. The
 * flags isLoadMore and isHaveMore are set by the listener callbacks before each request and decide
 * whether a result replaces or extends the list, and whether another page is requested.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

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
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMessageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageNewsMoreMessageItemBean;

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

@ContentView(R.layout.activity_homepage_message)
public class HomePageMessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView messageListRV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_homepage_news_message_no_data_tv)
    private TextView noDataTV;
    //数据
    private List<HomePageNewsMoreMessageItemBean> mList;
    /**
     * Built over the same list object as mList, so changes to mList show after
     * notifyDataSetChanged.
     */
    private HomePageNewsMoreMessageAdapter mAdapter;
    private HomePageMessageActivity mActivity;
    //服务器返回数据
    private HomePageNewsMoreMessageBean bean;
    //加载状态
    private boolean isLoadMore = false;
    /**
     * Set true before each refresh and cleared when a page comes back shorter than limitSize.
     */
    private boolean isHaveMore = false;
    //分页参数
    private int page = 1;
    private int defaultCount = 0;
    private int count = 0;
    /**
     * Page size sent with each request, and the threshold for deciding that more pages exist.
     */
    private int limitSize = 10;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("消息");
        initView();
        // Loads the first page right after setup; the layout's refresh gesture reuses the same
        // path.
        onRefresh();
    }
    //初始化View
    private void initView(){
        //初始化list
        if (mList == null){
            mList = new LinkedList<>();
        }else {
            // Clears the existing list instead of replacing it, because the adapter keeps a
            // reference to this object.
            mList.clear();
        }
        //初始化适配器
        if (mAdapter == null) {
            mAdapter = new HomePageNewsMoreMessageAdapter(mActivity, mList);
            messageListRV.setLayoutManager(new LinearLayoutManager(mActivity));
            messageListRV.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter.notifyDataSetChanged();
        }
        // Registered after the adapter is set, since getData and notifyData both call mAdapter.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }
    //返回按钮
    @Event(value = R.id.view_top_bar_back_iv)
    private void onCardMoreOnclick(View view){
        switch (view.getId()){
            case R.id.view_top_bar_back_iv :{
                finish();
            }break;
        }
    }
    //获取服务器数据
    private synchronized void getData(){
        Map<String,String> header = new HashMap<>(3);
        // Page number and size go into this map as strings, e.g. page "1" and size "10" on a
        // refresh.
        header.put("page",String.valueOf(page));
        header.put("size",String.valueOf(limitSize));

        HTTP.getInstance().GET("https://m.school-portal.example/campusapp/wap/msg/tidings", null, header, null, new CallBack() {
            @Override
            public void onSuccess(String data) {
                LogUtil.e("news onSuccess -- \n" + data);
                // The parsed page waits in the shared bean field until notifyData consumes and
                // clears it.
                bean = GsonUtils.getBean(data,HomePageNewsMoreMessageBean.class);
                notifyData();
            }

            @Override
            public void onFail(String data) {
                LogUtil.e("news onFail -- \n" + data);
                ToastUtils.showToast(data);
                // A null bean makes notifyData skip merging and only stop the spinners and update
                // the empty view.
                bean = null;
                notifyData();
            }
        });
        mAdapter.notifyDataSetChanged();
    }
    //刷新/加载数据
    private synchronized void notifyData(){
        //处理服务器返回的数据
        if (bean != null){
            // The server's page number replaces the local counter and is incremented below once
            // rows are added, so the next load-more asks for the page after it.
            this.page = bean.getPage();
            this.count = bean.getCount();
            defaultCount = bean.getCount();
            if(defaultCount != count){
                onRefresh();
            }else {
                if (bean.getData() != null){
                    // A short page ends paging: with limitSize 10, a reply of 7 rows sets
                    // isHaveMore false, and the next load-more only shows a toast.
                    if (bean.getData().size() < limitSize) {
                        isHaveMore = false;
                    }else {
                        isHaveMore = true;
                    }
                    //判断是刷新还是加载更多
                    if (!isLoadMore) {
                        // A refresh replaces the rows, while a load-more keeps the earlier rows
                        // and appends.
                        mList.clear();
                    }
                    page++;
                    mList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                }else {
                    //没有返回数据时
                    isHaveMore = true;
                }
            }
            //数据处理完毕后重置数据
            bean = null;
        }
        // Both spinners are stopped on every path through here, including failed requests and the
        // no-more-data case.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The empty-state text shows whenever the list ends up with zero rows.
        if(mList.size() > 0){
            noDataTV.setVisibility(View.GONE);
        }else {
            noDataTV.setVisibility(View.VISIBLE);
        }
    }

    //SwipeToLoadLayout监听
    @Override
    public synchronized void onLoadMore() {
        // Marks the next result as an append before any request starts.
        isLoadMore = true;
        if (isHaveMore) {
            getData();
        }else {
            // With no more pages, notifyData runs with no pending bean, which only closes the
            // load-more spinner.
            notifyData();
            ToastUtils.showToast("已经没有更多的数据!");
        }
    }
    //SwipeToLoadLayout监听
    @Override
    public synchronized void onRefresh() {
        // Resetting page and both flags makes the next result clear mList and lets paging resume.
        page =1;
        isLoadMore = false;
        isHaveMore = true;
        getData();
    }


    @Override
    public void destroy() {

    }
}
