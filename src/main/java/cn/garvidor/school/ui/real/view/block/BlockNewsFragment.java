/*
 * Shows block news entries, filtered by a status flag, as a paged list inside a pull-to-refresh
 * layout. A refresh resets paging and asks the presenter for page 1, and a load-more asks for the
 * page after mPage. The presenter answers through getBlockNewsSuccess, which replaces or appends
 * adapter rows, records the page and total, toggles the no-more-data footer and passes the total
 * to an optional count listener. Login changes reported by LoginStateManager either show the
 * expired-token state or reload, and the observer is removed in onDestroy.
 */
package cn.garvidor.school.ui.real.view.block;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.NewsBlockNewsBean;
import cn.garvidor.school.ui.real.controller.IBlockContract;
import cn.garvidor.school.ui.real.controller.impl.BlockContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.widget.HintLayout;
import cn.garvidor.school.widget.view.SmartTextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Serves as refresh listener, presenter view, login observer and status host at once, so all
 * callbacks share the paging fields declared below.
 */
public final class BlockNewsFragment extends AbsFragment<BlockBackActivity> implements OnRefreshLoadMoreListener,
        IBlockContract.IView, LoginStateChangeObserver, StatusAction {

    public static BlockNewsFragment newInstance() {
        return new BlockNewsFragment();
    }

    /**
     * 用于状态切换。
     */
    private int isDone = 2;

    /**
     * 页码。
     */
    private int mPage = 1;

    /**
     * 默认总数。
     */
    private int mDefaultCount = 0;

    /**
     * 总数。
     */
    private int mCount = 0;

    /**
     * 页面数量大小。
     */
    private int mLimitSize = 10;

    /**
     * 刷新状态。
     */
    private boolean isRefresh = true;

    /**
     * Assigned while it is registered in addPresenters and then used directly for every page
     * request.
     */
    IBlockContract.Presenter mBlockContract;

    HintLayout mHintLayout;

    SmartTextView mTitleTV;

    RecyclerView mNewsRV;

    SmartRefreshLayout mRefreshLayout;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Assigning inside the registration call keeps the field and the registered presenter the
        // same instance.
        addToPresenters(mBlockContract = new BlockContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_block_news;
    }

    @Override
    protected void initView() {
        // getHintLayout returns this view to the status actions, so it has to be found before any
        // status change is shown.
        mHintLayout = findViewById(R.id.mHintLayout);
        mTitleTV = findViewById(R.id.fragment_block_news_title_tv);
        mNewsRV = findViewById(R.id.fragment_block_news_rv);
        // Turns off nested scrolling on the list so it does not pass scroll gestures to a
        // scrolling parent.
        mNewsRV.setNestedScrollingEnabled(false);
        mRefreshLayout = findViewById(R.id.fragment_block_news_srl);

        mBlockNewsAdapter = new BlockNewsAdapter(getContext());
        // Items are looked up by position in the adapter's current data when a row is tapped.
        mBlockNewsAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                mOpenApplicationManager.openApp(mBlockNewsAdapter.getData().get(position)));
        mNewsRV.setAdapter(mBlockNewsAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // Observes login changes before starting the first load, so a change during that load is
        // not missed.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        mRefreshLayout.autoRefresh();
    }

    /**
     * Switches the status filter and reloads: a value of 2 shows the not-yet-handled heading and
     * any other value the handled heading; the heading is only set here, not in initView.
     */
    public void setType(int isDone) {
        this.isDone = isDone;
        mTitleTV.setText(isDone == 2 ? R.string.block_news_un_do : R.string.block_news_done);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Tells the success handler to append rows and onRequestEnd to stop the load-more spinner.
        isRefresh = false;
        // The next page is requested without advancing the page counter. The counter only moves
        // when a non-empty response returns its own page number.
        mBlockContract.getBlockNews(mPage + 1, mLimitSize, isDone);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        // Resetting mDefaultCount to 0 makes the next response's total the new reference total,
        // whatever it is.
        mPage = 1;
        mCount = 0;
        mDefaultCount = 0;
        getBlockNews();
    }

    private void getBlockNews() {
        mBlockContract.getBlockNews(mPage, mLimitSize, isDone);
    }

    @Override
    public void getBlockNewsSuccess(NewsBlockNewsBean newsBean) {
        // Pages are accepted only while the server total equals the one seen on the first page, or
        // right after a refresh when no total is recorded.
        if (mDefaultCount == newsBean.getCount() || mDefaultCount == 0) {
            if (newsBean.getContentList().size() > 0) {
                showComplete();
                // The page number comes from the response, so the next load-more requests that
                // page plus one.
                mPage = newsBean.getPage();
                mDefaultCount = newsBean.getCount();
                // Example with a page size of 10 and a total of 15: the first page shows 10 rows
                // and keeps loading enabled; the second adds 5, and since 15 >= 15 the footer
                // reports no more data.
                mCount = newsBean.getCount();
                if (isRefresh) {
                    mRefreshLayout.finishRefresh();
                    // A refresh replaces all rows; the load-more branch appends instead.
                    mBlockNewsAdapter.setData(newsBean.getContentList());
                    mRefreshLayout.setNoMoreData(false);
                } else {
                    mBlockNewsAdapter.addData(newsBean.getContentList());
                    mRefreshLayout.finishLoadMore();
                }

                // 进行判断是否可以加载更多
                if (mBlockNewsAdapter.getData().size() >= mCount) {
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setNoMoreData(false);
                }
                // The optional listener receives the server total, not the number of rows
                // currently shown.
                if (mGetCountInterface != null) {
                    mGetCountInterface.getNewsCount(mCount);
                }
            } else {
                // An empty page keeps the current counters and only shows the empty status.
                showEmpty();
            }
        } else {
            // A changed total means earlier pages may no longer line up, so the list reloads from
            // page 1.
            mRefreshLayout.autoRefresh();
        }
    }

    public void setGetCountInterface(GetCountInterface getCountInterface) {
        this.mGetCountInterface = getCountInterface;
    }

    /**
     * Null unless setGetCountInterface was called; a null listener is skipped.
     */
    GetCountInterface mGetCountInterface;

    /**
     * Callback for the total news count the server reports after each accepted page.
     */
    public interface GetCountInterface {
        void getNewsCount(int count);
    }

    @Override
    public void onRequestEnd() {
        // Ends the spinner matching the request type, covering responses that return early without
        // finishing it.
        super.onRequestEnd();
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    @Override
    public void updateLoginStateChangeStatus(Object sender, LoginSuccessBean data) {
        // A null result means the session is gone; otherwise the content state is restored and the
        // list reloads.
        if (data == null) {
            showTokenExpired();
        } else {
            showComplete();
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no login callback reaches a destroyed fragment.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    /**
     * Adapter over ModuleBean rows using the shared news item layout.
     */
    private static final class BlockNewsAdapter extends AbsAdapter<ModuleBean> {

        private BlockNewsAdapter(Context context) {
            super(context);
        }

        @Override
        public BlockNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder inflates its own layout, so the parent and view type are not used.
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {
            private final AppCompatImageView mResourceIV;
            private final AppCompatTextView mResourceTitleIV;
            private final AppCompatTextView mTimeTV;
            private final AppCompatTextView mTitleTV;
            private final AppCompatTextView mContentTV;

            ViewHolder() {
                super(R.layout.item_fragment_block_news);
                mResourceIV = findViewById(R.id.item_block_news_resource_iv);
                mResourceTitleIV = findViewById(R.id.item_block_news_resource_tv);
                mTimeTV = findViewById(R.id.item_block_news_time_tv);
                mTitleTV = findViewById(R.id.item_block_news_title_tv);
                mContentTV = findViewById(R.id.item_block_news_content_tv);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean activityBean = getData().get(position);
                // Unlike the mine list, this binds the item's icon URL rather than its image and
                // shows no rate.
                GlideApp.with(getContext()).load(activityBean.getIcon()).into(mResourceIV);
                mResourceTitleIV.setText(activityBean.getSource());
                mTimeTV.setText(activityBean.getTime());
                mTitleTV.setText(activityBean.getName());
                mContentTV.setText(activityBean.getDsc());
            }

        }

    }

    BlockNewsAdapter mBlockNewsAdapter;

}
