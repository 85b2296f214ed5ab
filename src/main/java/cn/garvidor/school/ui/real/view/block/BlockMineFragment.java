/*
 * Shows the user's own block entries, filtered by a status flag, as a paged list inside a
 * pull-to-refresh layout. A refresh resets paging and asks the presenter for page 1, and a
 * load-more asks for the page after mPage. The presenter answers through getBlockMineSuccess,
 * which replaces or appends adapter rows, records the page and total, toggles the no-more-data
 * footer and passes the total to an optional count listener. Login changes reported by
 * LoginStateManager either show the expired-token state or reload the list, and the observer is
 * removed again in onDestroy.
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
 * Acts as its own refresh listener, presenter view, login observer and status host, so every
 * callback it receives lands in this one object and shares its paging fields.
 */
public final class BlockMineFragment extends AbsFragment<BlockBackActivity> implements OnRefreshLoadMoreListener,
        IBlockContract.IView, LoginStateChangeObserver, StatusAction {

    public static BlockMineFragment newInstance() {
        return new BlockMineFragment();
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
     * Assigned inside addPresenters so the same instance is both registered with the base fragment
     * and used directly for the page requests below.
     */
    IBlockContract.Presenter mBlockContract;

    HintLayout mHintLayout;

    SmartTextView mTitleTV;

    RecyclerView mMineRV;

    SmartRefreshLayout mRefreshLayout;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The assignment and registration happen in one expression, so the field is never left
        // pointing at an unregistered presenter.
        addToPresenters(mBlockContract = new BlockContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_block_news;
    }

    @Override
    protected void initView() {
        // The hint layout found here is what getHintLayout hands to the status actions, so it must
        // be looked up before any showComplete or showEmpty call.
        mHintLayout = findViewById(R.id.mHintLayout);
        mTitleTV = findViewById(R.id.fragment_block_news_title_tv);
        // Sets the heading to the in-progress text at creation; it only changes when setType is
        // called.
        mTitleTV.setText(R.string.block_mine_doing);
        mMineRV = findViewById(R.id.fragment_block_news_rv);
        mRefreshLayout = findViewById(R.id.fragment_block_news_srl);

        // Row clicks look up the tapped item by position in the adapter's current data, so the
        // list and the positions stay in step as pages are appended.
        mBlockMineAdapter = new BlockMineAdapter(getContext());
        mBlockMineAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                mOpenApplicationManager.openApp(mBlockMineAdapter.getData().get(position)));
        mMineRV.setAdapter(mBlockMineAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // Registers for login changes before the first automatic refresh, so a login event during
        // that first load still reaches updateLoginStateChangeStatus.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        mRefreshLayout.autoRefresh();
    }

    /**
     * Switches the status filter and reloads from page 1: a value of 1 picks the in-progress
     * heading and any other value the finished heading, e.g. setType(2) shows the finished text
     * and refreshes with isDone = 2.
     */
    public void setType(int isDone) {
        this.isDone = isDone;
        mTitleTV.setText(isDone == 1 ? R.string.block_mine_doing : R.string.block_mine_finish);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Marks the pending request as a load-more, which makes the success handler append rows
        // and makes onRequestEnd stop the load-more spinner instead of the refresh spinner.
        isRefresh = false;
        // The next page is requested without advancing the page counter. The counter only moves
        // when a non-empty response returns its own page number.
        mBlockContract.getBlockMine(mPage + 1, mLimitSize, isDone);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        // Clearing the counters, mDefaultCount in particular, lets the next response be accepted
        // whatever total it reports and become the new reference total.
        mPage = 1;
        mCount = 0;
        mDefaultCount = 0;
        getBlockMine();
    }

    private void getBlockMine() {
        mBlockContract.getBlockMine(mPage, mLimitSize, isDone);
    }

    @Override
    public void getBlockMineSuccess(NewsBlockNewsBean mineBean) {
        // A response is used only while the total still matches the one recorded from the first
        // page, or when no total has been recorded yet after a refresh.
        if (mDefaultCount == mineBean.getCount() || mDefaultCount == 0) {
            if (mineBean.getContentList().size() > 0) {
                showComplete();
                // mPage takes the page number reported by the response rather than counting
                // locally, so the next load-more asks for that number plus one.
                mPage = mineBean.getPage();
                mDefaultCount = mineBean.getCount();
                // Worked example with 25 entries and a page size of 10: page 1 gives 10 rows (10 <
                // 25, more allowed), page 2 gives 20, page 3 gives 25, and since 25 >= 25 the
                // footer switches to no more data.
                mCount = mineBean.getCount();
                if (isRefresh) {
                    mRefreshLayout.finishRefresh();
                    // A refresh replaces the whole list, while the load-more branch below appends
                    // to it.
                    mBlockMineAdapter.setData(mineBean.getContentList());
                    mRefreshLayout.setNoMoreData(false);
                } else {
                    mBlockMineAdapter.addData(mineBean.getContentList());
                    mRefreshLayout.finishLoadMore();
                }

                // 进行判断是否可以加载更多
                if (mBlockMineAdapter.getData().size() >= mCount) {
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setNoMoreData(false);
                }
                // The listener is optional and gets the server total after each accepted non-empty
                // page, not the number of rows shown.
                if (mGetCountInterface != null) {
                    mGetCountInterface.getMineCount(mCount);
                }
            } else {
                // An empty content list leaves mPage and the counters as they were and only
                // switches to the empty status.
                showEmpty();
            }
        } else {
            // The total changed between pages, e.g. 25 on page 1 but 26 on page 2, so the appended
            // pages could be out of step; a fresh refresh starts again from page 1 and clears
            // mDefaultCount.
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRequestEnd() {
        // Stops whichever spinner matches the pending request type, so responses that skip the
        // finish calls above, such as empty or mismatched pages, still end the animation.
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
        // A null login result is treated as a lost session; any other result restores the content
        // state and reloads the list for the new user.
        if (data == null) {
            showTokenExpired();
        } else {
            showComplete();
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so the login manager no longer calls back into this
        // fragment after it is destroyed.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    public void setGetCountInterface(GetCountInterface getCountInterface) {
        this.mGetCountInterface = getCountInterface;
    }

    /**
     * Set from outside through setGetCountInterface; null means nobody receives the total.
     */
    GetCountInterface mGetCountInterface;

    /**
     * Callback that receives the total entry count reported by the server for this list.
     */
    public interface GetCountInterface {
        void getMineCount(int count);
    }

    /**
     * Adapter over ModuleBean rows; each holder inflates its own item layout and fills it from the
     * item at its bound position.
     */
    private static final class BlockMineAdapter extends AbsAdapter<ModuleBean> {

        private BlockMineAdapter(Context context) {
            super(context);
        }

        @Override
        public BlockMineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent and view type are not used because the holder inflates its own layout in
            // its constructor.
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {
            private final AppCompatImageView mResourceIV;
            private final SmartTextView mRateTV;
            private final AppCompatTextView mResourceTitleIV;
            private final AppCompatTextView mTimeTV;
            private final AppCompatTextView mTitleTV;
            private final AppCompatTextView mContentTV;

            ViewHolder() {
                // Reuses the news item layout, which contains the extra rate text view bound
                // below.
                super(R.layout.item_fragment_block_news);
                mResourceIV = findViewById(R.id.item_block_news_resource_iv);
                mRateTV = findViewById(R.id.item_block_news_rate_tv);
                mResourceTitleIV = findViewById(R.id.item_block_news_resource_tv);
                mTimeTV = findViewById(R.id.item_block_news_time_tv);
                mTitleTV = findViewById(R.id.item_block_news_title_tv);
                mContentTV = findViewById(R.id.item_block_news_content_tv);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean activityBean = getData().get(position);
                // Loads the item's image URL into the resource icon through the app's Glide
                // module, bound to the adapter's context.
                GlideApp.with(getContext()).load(activityBean.getImg()).into(mResourceIV);
                mRateTV.setText(activityBean.getRate());
                mResourceTitleIV.setText(activityBean.getSource());
                mTimeTV.setText(activityBean.getTime());
                mTitleTV.setText(activityBean.getName());
                mContentTV.setText(activityBean.getDsc());
            }

        }

    }

    BlockMineAdapter mBlockMineAdapter;

}
