/*
 * Shows a paged list of block messages with pull-to-refresh and load-more, fetched through the
 * block presenter. A refresh resets paging and asks for page 1, and load-more asks for the page
 * after mPage. getBlockMessageSuccess replaces or appends the list, records the page and total,
 * and sets the no-more-data state. The fragment also observes login state, registering in initData
 * and unregistering in onDestroy, and reloads when a login arrives. The nested adapter binds each
 * item, hiding empty fields and rebuilding the detail rows, and a tap on an item opens its title
 * and url as a module.
 */
package cn.garvidor.school.ui.real.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.block.NewsBlockMessageBean;
import cn.garvidor.school.ui.real.bean.block.NewsBlockMessageItemBean;
import cn.garvidor.school.ui.real.bean.block.NewsBlockMessageItemExtraDetailsBean;
import cn.garvidor.school.ui.real.controller.IBlockContract;
import cn.garvidor.school.ui.real.controller.impl.BlockContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.widget.HintLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public final class BlockMessageFragment extends AbsFragment<BlockBackActivity>
        implements OnRefreshLoadMoreListener, IBlockContract.IView,
                LoginStateChangeObserver, StatusAction {

    RecyclerView mMessageRV;
    SmartRefreshLayout mRefreshLayout;
    BlockMessageAdapter mBlockMessageAdapter;
    HintLayout mHintLayout;

    /**
     * mPage is the last page a successful response reported, starting at 1. mDefaultCount is the
     * total recorded for the current listing, where 0 means none yet. mCount is the latest total.
     */
    private int mPage = 1;
    private int mDefaultCount = 0;
    private int mCount = 0;
    private int mLimitSize = 10;

    /**
     * Decides whether a response replaces or appends the list, and which spinner onRequestEnd
     * stops.
     */
    private boolean isRefresh = true;

    IBlockContract.Presenter mBlockContract;

    public static BlockMessageFragment newInstance() {
        return new BlockMessageFragment();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The presenter is created here, registered with the base class, and kept in
        // mBlockContract for requests.
        addToPresenters(mBlockContract = new BlockContractImpl());
    }

    @Override
    protected void initView() {
        mHintLayout = findViewById(R.id.mHintLayout);

        mMessageRV = findViewById(R.id.fragment_block_message_rv);
        mRefreshLayout = findViewById(R.id.fragment_block_message_srl);

        mBlockMessageAdapter = new BlockMessageAdapter(getContext());

        // The position indexes the adapter's data list, so the tapped row's title and url build
        // the module.
        mBlockMessageAdapter.setOnItemClickListener((adapter, itemView, position) -> mOpenApplicationManager.openApp(new ModuleBean(
                mBlockMessageAdapter.getData().get(position).getTitle(),
                mBlockMessageAdapter.getData().get(position).getUrl()
        )));
        mMessageRV.setAdapter(mBlockMessageAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // This registration is undone in onDestroy.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this,this);
        // autoRefresh runs onRefresh through the listener set in initView, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;
        // The next page is requested without advancing mPage; a successful response sets it.
        mBlockContract.getBlockMessage(mPage + 1, mLimitSize);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        mPage = 1;
        // Clearing mDefaultCount makes the next response skip the total-mismatch check and record
        // a new total.
        mDefaultCount = 0;
        mCount = 0;
        getBlockMessage();
    }

    private void getBlockMessage() {
        mBlockContract.getBlockMessage(mPage, mLimitSize);
    }

    @Override
    public void getBlockMessageSuccess(NewsBlockMessageBean bean) {
        // If the total changed after this listing started, the whole list is reloaded instead of
        // appending. For example, if page 1 reported 25 and a later page reports 26, autoRefresh
        // restarts from page 1. After onRefresh, mDefaultCount is 0, so the check is skipped.
        if (mDefaultCount != bean.getCount() && mDefaultCount != 0) {
            mRefreshLayout.autoRefresh();
            return;
        }
        // An empty content list shows the empty hint and leaves the paging fields unchanged.
        if (bean.getContentList().size() > 0) {
            showComplete();
            // The page comes from the response, so a load-more of mPage + 1 advances mPage only on
            // success.
            mPage = bean.getPage();
            mDefaultCount = bean.getCount();
            mCount = bean.getCount();
            if (isRefresh) {
                mRefreshLayout.finishRefresh();
                mBlockMessageAdapter.setData(bean.getContentList());
                mRefreshLayout.setNoMoreData(false);
            } else {
                mBlockMessageAdapter.addData(bean.getContentList());
                mRefreshLayout.finishLoadMore();
            }
            // For example, with a total of 25 and pages of 10, the adapter holds 25 items after
            // page 3, and 25 >= 25 sets no-more-data.
            if (mBlockMessageAdapter.getData().size() >= mCount) {
                mRefreshLayout.setNoMoreData(true);
            } else {
                mRefreshLayout.setNoMoreData(false);
            }
        } else {
            showEmpty();
        }
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
        // Stops the spinner that matches the request type; on a successful refresh, finishRefresh
        // has already been called in getBlockMessageSuccess.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_block_message;
    }

    @Override
    public void updateLoginStateChangeStatus(Object observer, LoginSuccessBean loginSuccessBean) {
        // A null login bean shows the token-expired hint; otherwise the hint is cleared and the
        // list reloads from page 1.
        if (loginSuccessBean == null) {
            showTokenExpired();
        } else {
            showComplete();
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the manager from calling back into this
        // fragment.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    /**
     * Binds NewsBlockMessageItemBean rows, and each ViewHolder inflates and looks up its own views
     * in its constructor.
     */
    private final static class BlockMessageAdapter extends AbsAdapter<NewsBlockMessageItemBean> {

        private BlockMessageAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            private final AppCompatTextView mTitleTV;
            private final AppCompatTextView mTimeTV;
            private final LinearLayout mMoneyLL;
            private final AppCompatTextView mMoneyTV;
            private final LinearLayout mContentLL;
            private final AppCompatTextView mContentTV;
            private final LinearLayout mDetailRootLL;
            private final LinearLayout mDetailLL;
            private final LinearLayout mUrlLL;

            ViewHolder() {
                super(R.layout.item_fragment_block_mine);
                mTitleTV = findViewById(R.id.item_block_message_title_tv);
                mTimeTV = findViewById(R.id.item_block_message_time_tv);
                mMoneyLL = findViewById(R.id.item_block_message_money_ll);
                mMoneyTV = findViewById(R.id.item_block_message_money_tv);
                mContentLL = findViewById(R.id.item_block_message_content_ll);
                mContentTV = findViewById(R.id.item_block_message_content_tv);
                mDetailRootLL = findViewById(R.id.item_block_message_detail_root_ll);
                mDetailLL = findViewById(R.id.item_block_message_detail_content_ll);
                mUrlLL = findViewById(R.id.item_block_message_url_ll);
            }

            @Override
            public void onBindView(int position) {
                NewsBlockMessageItemBean bean = getData().get(position);
                // The link row shows only when the item has a non-empty url.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    mUrlLL.setVisibility(View.GONE);
                } else {
                    mUrlLL.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(bean.getTitle())) {
                    mTitleTV.setVisibility(View.GONE);
                } else {
                    mTitleTV.setText(bean.getTitle());
                    mTitleTV.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(bean.getTime())) {
                    mTimeTV.setVisibility(View.GONE);
                } else {
                    mTimeTV.setText(bean.getTime());
                    mTimeTV.setVisibility(View.VISIBLE);
                }
                // The content row depends on the type string: "1" shows the content when it is
                // non-empty, and "2" and "3" hide it. Any other type leaves the row as an earlier
                // binding left it.
                switch (bean.getType()){
                    case "1":
                        if (TextUtils.isEmpty(bean.getContent())) {
                            mContentLL.setVisibility(View.GONE);
                        } else {
                            mContentTV.setText(bean.getContent());
                            mContentLL.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "2":
                        mContentLL.setVisibility(View.GONE);
                    case "3":
                        mContentLL.setVisibility(View.GONE);
                        break;
                }
                // getExtra() is used without a null check, so every item is expected to carry an
                // extra object.
                if (TextUtils.isEmpty(bean.getExtra().getMoney())) {
                    mMoneyLL.setVisibility(View.GONE);
                } else {
                    mMoneyTV.setText(bean.getExtra().getMoney());
                    mMoneyLL.setVisibility(View.VISIBLE);
                }
                // A null or empty detail list hides the whole detail block.
                if (bean.getExtra().getDetails() != null && bean.getExtra().getDetails().size() > 0) {
                    // Detail rows are rebuilt on every binding so a recycled view shows this
                    // item's names and values.
                    mDetailLL.removeViews(0, mDetailLL.getChildCount());
                    for (NewsBlockMessageItemExtraDetailsBean detail : bean.getExtra().getDetails()) {
                        // One ItemMessageView is added per detail, in list order, each showing its
                        // name and value.
                        ItemMessageView view = new ItemMessageView(getContext());
                        view.setContent(detail.getName(), detail.getValue());
                        mDetailLL.addView(view);
                    }
                    mDetailRootLL.setVisibility(View.VISIBLE);
                } else {
                    mDetailRootLL.setVisibility(View.GONE);
                }
            }
        }
    }
}
