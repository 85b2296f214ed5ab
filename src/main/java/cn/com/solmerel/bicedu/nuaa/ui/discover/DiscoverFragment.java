/*
 * Builds a discover screen with a horizontal top list, a middle pair of news and notice panels,
 * and a vertical bottom list, all filled from one JSON document. onRefresh records the stored
 * cookie and calls getData, which sends a GET keyed by the stored user number. Both callbacks then
 * hand over to notifyData, which parses strDiscover, or the cached or built-in JSON when it is
 * empty, and applies it to the views. The lists are shared with their adapters and refilled in
 * place, and temp copies let unchanged data skip a redraw. initData must run first, because
 * notifyData relies on the lists, adapters and mActivity it sets up.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ListUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.discover.adapter.DiscoverBottomAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.discover.adapter.DiscoverTopAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverBottomBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverMiddleBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverMiddleNewsBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverMiddleNoticeBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.bean.DiscoverTopBean;
import cn.com.solmerel.bicedu.nuaa.ui.discover.inter.ItemViewClickListener;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_discover)
public class DiscoverFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Set in initData and used as the context for adapters, preferences and OpenWebUtil; it is
     * null before initData runs.
     */
    private MainActivity mActivity;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * 顶部布局
     */
    @ViewInject(R.id.fragment_discover_top_ll)
    private LinearLayout topLL;

    /**
     * 顶部列表
     */
    @ViewInject(R.id.fragment_discover_top_rv)
    private RecyclerView topRV;


    /**
     * 中间布局没数据时隐藏整个布局
     */
    @ViewInject(R.id.fragment_discover_middle_ll)
    private LinearLayout llMiddle;

    /**
     * 左边新闻部分
     */
    @ViewInject(R.id.fragment_discover_middle_left_ll)
    private LinearLayout llMiddleLeft;

    /**
     * 新闻标题背景
     */
    @ViewInject(R.id.fragment_discover_middle_left_title_iv)
    private ImageView ivTitleLeft;

    /**
     * 新闻标题
     */
    @ViewInject(R.id.fragment_discover_middle_left_title_tv)
    private TextView tvTitleLeft;


    /**
     * 新闻标题日期
     */
    @ViewInject(R.id.fragment_discover_middle_left_date_tv)
    private TextView tvDateLeft;

    /**
     * 新闻标题描述
     */
    @ViewInject(R.id.fragment_discover_middle_left_dsc_tv)
    private TextView tvDscLeft;

    /**
     * 右边信息部分
     */
    @ViewInject(R.id.fragment_discover_middle_right_ll)
    private LinearLayout llMiddleRight;


    /**
     * 公告新闻背景
     */
    @ViewInject(R.id.fragment_discover_middle_right_title_iv)
    private ImageView ivTitleRight;

    /**
     * 公告标题
     */
    @ViewInject(R.id.fragment_discover_middle_right_title_tv)
    private TextView tvTitleRight;


    /**
     * 公告标题时间
     */
    @ViewInject(R.id.fragment_discover_middle_right_date_tv)
    private TextView tvDateRight;

    /**
     * 公告标题描述
     */
    @ViewInject(R.id.fragment_discover_middle_right_dsc_tv)
    private TextView tvDscRight;

    /**
     * 底部第三方应用列表
     */
    @ViewInject(R.id.fragment_discover_bottom_rv)
    private RecyclerView bottomRV;

    /**
     * The adapter receives this same list instance, so it is only ever cleared and refilled, never
     * reassigned once created.
     */
    private DiscoverTopAdapter mTopAdapter;
    private List<DiscoverTopBean> mTopList;
    /**
     * 用于数据对比，如果无变化  不刷新
     */
    private List<DiscoverTopBean> mTopTempList;

    /**
     * Like the top pair, the adapter holds mBottomList itself, so contents change in place and
     * notifyDataSetChanged makes them visible.
     */
    private DiscoverBottomAdapter mBottomAdapter;
    private List<DiscoverBottomBean> mBottomList;
    /**
     * 用于数据对比，如果无变化  不刷新
     */
    private List<DiscoverBottomBean> mBottomTempList;

    /**
     * The most recently parsed document, replaced on each notifyData call.
     */
    private DiscoverBean mBean;

    /**
     * Kept as a field so onDiscoverClick can open the entries that are currently shown.
     */
    private DiscoverMiddleBean middleBean;

    /**
     * True until the first onStart, which refreshes unconditionally and then clears the flag.
     */
    private boolean getNewData = true;
    /**
     * The cookie read at the last refresh; a different stored cookie later means the user changed,
     * so the data is reloaded.
     */
    private String userCookie = "";
    /**
     * The latest raw JSON from the server; while it is empty, notifyData falls back to the cached
     * or default document.
     */
    private String strDiscover = "";

    /**
     * Applies the theme colour, wires the swipe listeners, builds lists and adapters, then renders
     * cached or default data at once so the screen is filled before any request returns.
     */
    @Override
    public void initData() {
        mActivity = (MainActivity) getActivity();

        topLL.setBackgroundColor(themeColor);

        ivTitleLeft.setColorFilter(themeColor);
        tvTitleLeft.setTextColor(themeColor);

        ivTitleRight.setColorFilter(themeColor);
        tvTitleRight.setTextColor(themeColor);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        initViewData();
        notifyData();
    }

    /**
     * The first start always refreshes; later starts refresh only when the stored cookie differs
     * from userCookie, for example after logging in as another user.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getNewData) {
            onRefresh();
            getNewData = false;
        } else {
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
                getNewData = false;
            }
        }
    }

    /**
     * When the fragment is shown again, any spinner left running is stopped, and the data is
     * reloaded if the cookie changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }

            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
            }
        }
    }


    /**
     * 初始化列表以及RecyclerView布局
     */
    private void initViewData() {

        // Existing lists are cleared rather than replaced, so the adapters keep pointing at the
        // same instances.
        if (mTopList == null) {
            mTopList = new ArrayList<>();
        } else {
            mTopList.clear();
        }
        if (mTopTempList == null) {
            mTopTempList = new ArrayList<>();
        } else {
            mTopTempList.clear();
        }
        // The adapter and layout manager are created only once; on later calls only a redraw is
        // requested.
        if (mTopAdapter == null) {
            mTopAdapter = new DiscoverTopAdapter(mActivity, mTopList);
            topRV.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            topRV.setAdapter(mTopAdapter);
            mTopAdapter.notifyDataSetChanged();
        } else {
            mTopAdapter.notifyDataSetChanged();
        }
        // The listener looks up mTopList at click time, so a click always opens the entry
        // currently shown at that position, with its url, title, open flag and menus.
        mTopAdapter.onSetItemClickListener(new ItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                OpenWebUtil.getInstance(mActivity).openWebView(mTopList.get(position).getUrl(), mTopList.get(position).getTitle(), mTopList.get(position).isOpen(), mTopList.get(position).hasMenus, mTopList.get(position).getMenus());
            }
        });

        if (mBottomList == null) {
            mBottomList = new ArrayList<>();
        } else {
            mBottomList.clear();
        }
        if (mBottomTempList == null) {
            mBottomTempList = new ArrayList<>();
        } else {
            mBottomTempList.clear();
        }
        if (mBottomAdapter == null) {
            mBottomAdapter = new DiscoverBottomAdapter(mActivity, mBottomList);
            bottomRV.setLayoutManager(new LinearLayoutManager(mActivity));
            bottomRV.setAdapter(mBottomAdapter);
            mBottomAdapter.notifyDataSetChanged();
        } else {
            mBottomAdapter.notifyDataSetChanged();
        }
        mBottomAdapter.onSetItemClickListener(new ItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                OpenWebUtil.getInstance(mActivity).openWebView(mBottomList.get(position).getUrl(), mBottomList.get(position).getTitle(), mBottomList.get(position).isOpen(), mBottomList.get(position).hasMenus, mBottomList.get(position).getMenus());
            }
        });
    }


    /**
     * 网络获取数据
     */
    private void getData() {
        // Capacity 1 because only the xgh parameter is sent.
        Map<String, String> apiParams = new HashMap<>(1);
        // A missing value defaults to "0", and the isEmpty check also turns a stored empty string
        // into "0".
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "0");
        if (TextUtils.isEmpty(xgh)) {
            xgh = "0";
        }
        apiParams.put("xgh", xgh);
        // Both callbacks call notifyData; after a failure strDiscover is unchanged, so the last
        // good or cached data is drawn again and the refresh spinner stops.
        HTTP.getInstance().GET("https://m.school.example/app/wap/find/index", null, apiParams, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                strDiscover = result;
                notifyData();
            }

            @Override
            public void onFail(String reason) {
                ToastUtils.showToast(reason);
                notifyData();
            }
        });
    }

    /**
     * 刷新数据
     */
    private synchronized void notifyData() {
        // Synchronized so that overlapping calls from initData and the HTTP callbacks cannot
        // interleave their updates to the shared lists.
        try {
            // An empty strDiscover means no response yet, so the cached "discoverBean" value is
            // read, or the built-in document if nothing is cached.
            if (TextUtils.isEmpty(strDiscover)) {
                strDiscover = (String) SPUtils.getSysInfo(mActivity, "discoverBean", "{\"app\":[{\"name\":\"\u5361\u5238\",\"icon\":\"https://m1.school.example/image/0/62.png\",\"url\":\"Card\",\"dsc\":\"\u9886\u53d6\u4f18\u60e0\u5238\"},{\"name\":\"\u6295\u7968\",\"icon\":\"https://m1.school.example/image/0/376.png\",\"url\":\"VoteIndex\",\"dsc\":\"\u6765\u6295\u7968\u5566\uff01\"},{\"name\":\"\u8df3\u86a4\u5e02\u573a\",\"icon\":\"https://m1.school.example/image/0/377.png\",\"url\":\"FleasMarketIndex\",\"dsc\":\"\u4e8c\u624b\u5546\u54c1\u5f00\u5356\u4e86!\"}],\"mid\":{\"news\":{\"title\":\"\u526f\u6821\u957f\u5f20\u4e09\u4e00\u884c\u8d74\u7ecf\u7ba1\u5b66\u9662\u5f00\u5c55\u201c\u53cc\u4e00\u6d41\u201d\u5b66\u79d1\u5efa\u8bbe\u8c03\u7814\",\"date\":\"09-27\",\"url\":\"CampusInformationIndex/W_137057\"}},\"third\":[{\"img\":\"https://m1.school.example/image/0/70.png\",\"name\":\"\u53d1\u6587\u4e0e\u901a\u77e5\",\"desc\":\"\u529e\u516c\u81ea\u52a8\u5316\",\"date\":\"09-22\",\"url\":\"http://h5.school.example/app/info/oa\"},{\"img\":\"https://m1.school.example/image/0/78.png\",\"name\":\"\u5feb\u9012\u4fe1\u606f\",\"desc\":\"\u5feb\u9012\u67e5\u8be2\",\"date\":\"09-22\",\"url\":\"http://www.kuaidi100.com/\"},{\"img\":\"https://m1.school.example/image/0/58.png\",\"name\":\"\u7f51\u7ad9\u5bfc\u822a\",\"desc\":\"\u7f51\u7ad9\u6d4f\u89c8\",\"date\":\"09-22\",\"url\":\"http://h5.school.example/app/info/webs\"},{\"img\":\"https://m1.school.example/image/0/66.png\",\"name\":\"\u65b0\u95fb\u7f51\",\"desc\":\"\u4eca\u65e5\u65b0\u95fb\",\"date\":\"09-22\",\"url\":\"http://h5.school.example/app/info/newsweb\"}]}");
            }

            // The JSON is written to the cache before parsing, so the next launch starts from the
            // latest document.
            SPUtils.setSysInfo(mActivity, "discoverBean", strDiscover);
            mBean = GsonUtils.getBean(strDiscover, DiscoverBean.class);

            // A missing or empty top array leaves the current list as it is rather than blanking
            // it.
            if (mBean.getTopBeans() != null && mBean.getTopBeans().size() > 0) {
                mTopTempList.clear();
                mTopTempList.addAll(mBean.getTopBeans());
                boolean equalTop = false;
                // isListEqual runs only when sizes match; with 3 shown and 3 received and equal,
                // nothing is redrawn, while 3 shown and 4 received skips the comparison and
                // replaces the list.
                if (mTopList.size() == mTopTempList.size()) {
                    equalTop = ListUtils.isListEqual(mTopList, mTopTempList);
                }
                if (!equalTop) {
                    mTopList.clear();
                    mTopList.addAll(mBean.getTopBeans());
                    mTopAdapter.notifyDataSetChanged();
                }
            }

            middleBean = mBean.getDiscoverMiddleBean();
            // Without a middle object, the container and both panels are hidden.
            if (middleBean == null) {
                llMiddle.setVisibility(View.GONE);
                llMiddleLeft.setVisibility(View.GONE);
                llMiddleRight.setVisibility(View.GONE);
            } else {
                llMiddle.setVisibility(View.VISIBLE);
                DiscoverMiddleNewsBean news = middleBean.getNews();
                if (news == null) {
                    llMiddleLeft.setVisibility(View.GONE);
                } else {
                    llMiddleLeft.setVisibility(View.VISIBLE);
                    tvDateLeft.setText(news.getPubDate());
                    tvDscLeft.setText(news.getTitle());
                }
                DiscoverMiddleNoticeBean notice = middleBean.getNotice();
                if (notice == null) {
                    llMiddleRight.setVisibility(View.GONE);
                } else {
                    llMiddleRight.setVisibility(View.VISIBLE);
                    tvDateRight.setText(notice.getDate());
                    tvDscRight.setText(notice.getTitle());
                }
                // The container was made visible above, but it is hidden again when neither news
                // nor notice exists, so no empty frame shows.
                if (news == null && notice == null) {
                    llMiddle.setVisibility(View.GONE);
                }
            }

            // Same rule as the top list: an empty or missing bottom array keeps the old rows, and
            // equal content of equal size skips the redraw.
            if (mBean.getBottomBeans() != null && mBean.getBottomBeans().size() > 0) {
                mBottomTempList.clear();
                mBottomTempList.addAll(mBean.getBottomBeans());
                boolean equalBottom = false;
                if (mBottomList.size() == mBottomTempList.size()) {
                    equalBottom = ListUtils.isListEqual(mBottomList, mBottomTempList);
                }
                if (!equalBottom) {
                    mBottomList.clear();
                    mBottomList.addAll(mBean.getBottomBeans());
                    mBottomAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast("解析数据出错,请联系管理员,或在反馈页面进行反馈!");
        } finally {
            // Runs on success and failure alike, so the pull-to-refresh spinner is always stopped.
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 中间公告点击按钮，点击进入公告详情界面
     *
     * @param view 点击按钮
     */
    @Event({R.id.fragment_discover_middle_left_ll, R.id.fragment_discover_middle_right_ll})
    private void onDiscoverClick(View view) {
        // Each panel opens its entry only when that part of middleBean exists, and passes no
        // menus.
        int id = view.getId();
        switch (id) {
            case R.id.fragment_discover_middle_left_ll:
                if (middleBean != null && middleBean.getNews() != null) {
                    OpenWebUtil.getInstance(mActivity).openWebView(middleBean.getNews().getUrl(), middleBean.getNews().getTitle(), middleBean.getNews().isOpen(), false, null);
                }
                break;
            case R.id.fragment_discover_middle_right_ll:
                if (middleBean != null && middleBean.getNotice() != null) {
                    OpenWebUtil.getInstance(mActivity).openWebView(middleBean.getNotice().getUrl(), middleBean.getNotice().getTitle(), middleBean.getNotice().isOpen(), false, null);
                }
                break;
        }
    }


    /**
     * There is nothing to page in; posting with zero delay stops the load-more indicator after the
     * current callback returns.
     */
    @Override
    public void onLoadMore() {
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }, 0);
    }

    /**
     * Records the cookie before requesting, so onStart and onHiddenChanged compare later cookies
     * against the one used for this load.
     */
    @Override
    public void onRefresh() {
        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");
        getData();
    }
}
