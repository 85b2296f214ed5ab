/*
 * Shows one news column as a paged list: initData, refresh and onLoadMore all go through
 * getNewsListData, which advances mCurrentPage and asks the system presenter for that page of
 * mColumnId. The presenter answers through getHomeNewsListDataSuccess or onError. Page 1 replaces
 * the adapter contents and later pages are appended. The last-page flag switches load-more off and
 * shows a "no more data" footer. Clicking an item opens its detail page.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.aop.CheckLogin;
import cn.garvidor.school.base.Base1Adapter;
import cn.garvidor.school.common.Abs1Adapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.HomeV2NewsItemBean;
import cn.garvidor.school.ui.real.bean.HomeV2NewsListBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.widget.HintLayout;
import cn.garvidor.school.widget.layout.WrapRecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public final class NewsFragment extends AbsFragment<AbsActivity> implements OnLoadMoreListener,
        Base1Adapter.OnItemClickListener, ISystemContract.IView, StatusAction {

    private ISystemContract.Presenter mSystemContract;
    private SmartRefreshLayout mRefreshLayout;
    private WrapRecyclerView mRecyclerView;
    private HintLayout mHintLayout;
    private HomeNewsAdapter mAdapter;
    private TextView mFooterView;
    /**
     * Number of the page last requested; 0 means nothing has been requested, so the first request
     * sends "1".
     */
    private int mCurrentPage = 0;
    private String mColumnId;
    /**
     * Becomes true only after initData has sent the first request; refresh does nothing until
     * then.
     */
    private boolean mHasCreate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_news;
    }

    /**
     * 滚至顶部
     */
    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            Log.e("scrollToTop","scrollToTop");
            // Nested scrolling is switched on only for the jump and switched off afterwards, so
            // after this call it is off regardless of what setCanScroll set before.
            mRecyclerView.setNestedScrollingEnabled(true);
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            mRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    @Override
    protected void initView() {
        mHintLayout = findViewById(R.id.fragment_news_hint);
        mRefreshLayout = findViewById(R.id.fragment_nuaa_news_srl);
        mRecyclerView = findViewById(R.id.fragment_nuaa_news_rv);
        mAdapter = new HomeNewsAdapter(getAttachActivity());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The footer is the item_picker layout cast to TextView, and it stays hidden until a last
        // page arrives.
        mFooterView = (TextView)mRecyclerView.addFooterView(R.layout.item_picker);
        mFooterView.setText("已没有更多数据");
        mFooterView.setVisibility(View.GONE);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off, so new requests come only from bottom load-more, refresh or
        // setColumnId followed by initData.
        mRefreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        mSystemContract = new SystemContractImpl();
        // getNewsListData calls mSystemContract, so it must be assigned before any request is
        // made.
        addToPresenters(mSystemContract);
    }

    @Override
    protected void initData() {
        getNewsListData();
        mHasCreate = true;
    }

    /**
     * 设置列表是否允许嵌套滚动
     *
     * @param canScroll 能否滚动
     */
    @Override
    public void setCanScroll(boolean canScroll) {
        super.setCanScroll(canScroll);
        mRecyclerView.setNestedScrollingEnabled(canScroll);
    }

    /**
     * Only stores the column and resets paging without requesting anything, so the next initData
     * or load-more fetches page 1 of this column.
     */
    public void setColumnId(String columnId) {
        mColumnId = columnId;
        mCurrentPage = 0;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
    }

    /**
     * Before creation the column id is dropped as well, not just the request.
     */
    public void refresh(String columnId) {
        if(mHasCreate){
            mColumnId = columnId;
            mCurrentPage = 0;
            mAdapter.clearData();
            getNewsListData();
        }
    }

    public boolean isCreate() {
        return mHasCreate;
    }

    private void getNewsListData() {
        // The page is advanced before the request: 0 becomes 1, which also shows the loading
        // state. onError undoes the step if the request fails.
        mCurrentPage += 1;
        if(mCurrentPage == 1){
            showLoading();
        }
        mSystemContract.getHomeNewsListData(mColumnId, String.valueOf(mCurrentPage));
    }

    @Override
    public void getHomeNewsListDataSuccess(HomeV2NewsListBean bean) {
        showComplete();
        mRefreshLayout.finishLoadMore();
        if(bean.isLastPage()){
            // Once the last page is reached, load-more is switched off until a page that is not
            // the last arrives, such as after refresh with another column.
            mRefreshLayout.setEnableLoadMore(false);
            mFooterView.setVisibility(View.VISIBLE);
        }else{
            mRefreshLayout.setEnableLoadMore(true);
            mFooterView.setVisibility(View.GONE);
        }
        // The decision uses the page already advanced in getNewsListData. For example, page 1
        // clears and sets the list, while page 3 appends to it.
        if(mCurrentPage == 1){
            mAdapter.clearData();
            mAdapter.setData(bean.getNewsList());
        }else{
            mAdapter.addData(bean.getNewsList());
        }
        // The empty state depends on the merged list, so an empty later page keeps the items
        // already shown.
        if(mAdapter.getItemCount()==0){
            showEmpty();
        }
    }

    /**
     * Position indexes mAdapter.getData(), and the item's article id is appended to the asset page
     * route to open its detail.
     */
    @CheckLogin
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // 跳转到详情
        mOpenApplicationManager.openApp(new ModuleBean(mAdapter.getData().get(position).getTitle(),
                "file:///android_asset/vue/index.html#/CampusInformationIndex/"+mAdapter.getData().get(position).getArticleId()));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getNewsListData();
    }

    /**
     * 请求失败时回退页码，并以空数据结束加载
     */
    @Override
    public void onError(String msg) {
        super.onError(msg);
        // Reuses the success path with a fresh bean to stop loading and update the footer while
        // mCurrentPage still holds the failed page. If page 1 fails, the list is therefore
        // cleared. The decrement afterwards makes the next load-more ask for the same page again,
        // for example failing page 2 returns the counter to 1.
        getHomeNewsListDataSuccess(new HomeV2NewsListBean());
        mCurrentPage -= 1;
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    /**
     * Binds HomeV2NewsItemBean rows to item_home_news_list views, using a vertical
     * LinearLayoutManager as its default layout.
     */
    public final class HomeNewsAdapter extends Abs1Adapter<HomeV2NewsItemBean> {

        public HomeNewsAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            return new LinearLayoutManager(context);
        }

        private final class ViewHolder extends Abs1Adapter.ViewHolder {
            /**
             * These initializers run after the super constructor has inflated item_home_news_list,
             * so findViewById already has the row's views.
             */
            View mLineV = findViewById(R.id.item_fragment_news_line);
            AppCompatImageView mImgIV = findViewById(R.id.item_fragment_news_img_iv);
            AppCompatTextView mTitleTV = findViewById(R.id.item_fragment_news_title_tv);
            AppCompatTextView mTimeTV = findViewById(R.id.item_fragment_news_time_tv);
            AppCompatTextView mCountTV = findViewById(R.id.item_fragment_news_count_tv);

            private ViewHolder() {
                super(R.layout.item_home_news_list);
            }

            @Override
            public void onBindView(int position) {
                HomeV2NewsItemBean itemData = getItem(position);
                // Only the first row hides its divider, so there is no line above the top item.
                // The visibility is set both ways because holders are reused.
                if (position == 0) {
                    mLineV.setVisibility(View.GONE);
                }else{
                    mLineV.setVisibility(View.VISIBLE);
                }
                mTitleTV.setText(itemData.getTitle());
                mTimeTV.setText(itemData.getPubDate());
                mCountTV.setText(getString(R.string.nuaa_home_news_item_visit_count, itemData.getVisitCount()));
                // The image view is shown only when the item has a nonempty image path. Otherwise
                // it is hidden, so a reused holder never keeps a previous row's picture visible.
                if(TextUtils.isEmpty(itemData.getFirstImgPath())){
                    mImgIV.setVisibility(View.GONE);
                }else{
                    mImgIV.setVisibility(View.VISIBLE);
                    GlideApp.with(getContext()).load(itemData.getFirstImgPath()).into(mImgIV);
                }
            }
        }
    }
}
