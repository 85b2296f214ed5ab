/*
 * Shows a paged, filterable list of task items loaded through a presenter, with a header of four
 * tabs and pull-to-refresh with load-more. The filter and sort choices live in four string fields,
 * and the page number lives in mCurrentPage. Each filter change goes through onRefresh, which
 * resets to page 1 and asks the presenter for data. Results come back in
 * getMessageBlockDataSuccess or onError. Two of the tabs open dropdown popups, and clicks on the
 * popup rows come back into the same onClick. The fragment listens for login changes from initView
 * until onDestroy, and it calls onRefresh on every resume.
 */
package cn.garvidor.school.ui.real.view.message;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBItemBean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.controller.IMessageContract;
import cn.garvidor.school.ui.real.controller.impl.MessageContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.widget.HintLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public final class MessageBlockFragment extends AbsFragment<HomeActivity>
        implements OnRefreshLoadMoreListener, LoginStateChangeObserver,
        IMessageContract.IView, StatusAction {

    public static MessageBlockFragment newInstance() {
        return new MessageBlockFragment();
    }

    /**
     * Page number starting at 1. onRefresh sets it back to 1, onLoadMore adds one before a
     * request, and onError takes one away after a failed request.
     */
    private int mCurrentPage = 1;
    /**
     * Set to true when a login arrives while the fragment is not resumed.
     */
    private boolean isHasNewData = false;

    // 待办 or 个人已办
    private String mIsDone = "0";
    /**
     * Starts at "2", which matches the label initView gives the agent tab and the value that agent
     * popup row 2 sets.
     */
    private String mTaskType = "2";
    // 重要程度
    private String mSortImportance = "1";
    // 创建时间
    private String mSortTime = "2";

    /**
     * Built in addPresenters; its answers come back through the IView callbacks
     * getMessageBlockDataSuccess and onError.
     */
    private IMessageContract.Presenter mMessageContract;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Stores the presenter in the field and registers it with the base class in one
        // expression.
        addToPresenters(mMessageContract = new MessageContractImpl());
    }

    private LinearLayout mRootLL;

    private LinearLayout mPendingLL;
    private AppCompatTextView mPendingTV;
    private AppCompatImageView mPendingIV;

    private LinearLayout mAgentLL;
    private AppCompatTextView mAgentTV;
    private AppCompatImageView mAgentIV;

    private LinearLayout mSortImportanceLL;
    private AppCompatTextView mSortImportanceTV;
    private AppCompatImageView mSortImportanceIV;

    private LinearLayout mSortTimeLL;
    private AppCompatTextView mSortTimeTV;
    private AppCompatImageView mSortTimeIV;

    /**
     * The three mLast fields point at the highlighted header tab. onClick sets them back to the
     * default colour before it picks the new tab. initView starts them on the pending tab.
     */
    private LinearLayout mLastLL;
    private AppCompatTextView mLastTV;
    private AppCompatImageView mLastIV;

    /**
     * Both colours are resolved once in initView and used for all tab tinting.
     */
    private int mSelectColor;
    private int mDefaultColor;

    /**
     * Each popup builder is made on the first tap of its tab and reused after that.
     */
    private MessageAgentPopup.Builder mAgentPopup;
    private MessagePendingPopup.Builder mPendingPopup;

    private MessageBlockAdapter mMessageBlockAdapter;
    private RecyclerView mMessageBlockRV;

    private SmartRefreshLayout mRefreshLayout;

    private HintLayout mHintLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_message_block;
    }

    @Override
    protected void initView() {
        // Registration here is matched by the removal in onDestroy.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        mHintLayout = (HintLayout) findViewById(R.id.fragment_message_block_hint);
        mSelectColor = getColor(R.color.colorPrimary);
        mDefaultColor = getColor(R.color.nuaa_text_878787);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.fragment_message_block_srv);
        mMessageBlockRV = (RecyclerView) findViewById(R.id.fragment_message_block_rv);
        mRootLL = (LinearLayout) findViewById(R.id.fragment_message_block_root_ll);

        mPendingLL = (LinearLayout) findViewById(R.id.fragment_message_block_pending_ll);
        mPendingTV = (AppCompatTextView) findViewById(R.id.fragment_message_block_pending_tv);
        mPendingIV = (AppCompatImageView) findViewById(R.id.fragment_message_block_pending_iv);

        mAgentLL = (LinearLayout) findViewById(R.id.fragment_message_block_agent_ll);
        mAgentTV = (AppCompatTextView) findViewById(R.id.fragment_message_block_agent_tv);
        mAgentIV = (AppCompatImageView) findViewById(R.id.fragment_message_block_agent_iv);
        mAgentTV.setText(R.string.message_block_agent_dai);

        mSortImportanceLL = (LinearLayout) findViewById(R.id.fragment_message_block_sort_importance_ll);
        mSortImportanceTV = (AppCompatTextView) findViewById(R.id.fragment_message_block_sort_importance_tv);
        mSortImportanceIV = (AppCompatImageView) findViewById(R.id.fragment_message_block_sort_importance_iv);

        mSortTimeLL = (LinearLayout) findViewById(R.id.fragment_message_block_sort_time_ll);
        mSortTimeTV = (AppCompatTextView) findViewById(R.id.fragment_message_block_sort_time_tv);
        mSortTimeIV = (AppCompatImageView) findViewById(R.id.fragment_message_block_sort_time_iv);

        // The pending tab starts out selected, so its icon and text get the selected colour.
        mLastLL = mPendingLL;
        mLastTV = mPendingTV;
        mLastIV = mPendingIV;
        mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
        mLastTV.setTextColor(mSelectColor);


        // The other tabs start in the default colour. The time-sort icon starts as the down arrow,
        // which matches mSortTime "2" under the mapping in onClick.
        mAgentIV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
        mAgentTV.setTextColor(mDefaultColor);
        mSortImportanceTV.setTextColor(mDefaultColor);
        mSortTimeIV.setImageResource(R.drawable.ic_message_block_sort_down);
        mSortTimeTV.setTextColor(mDefaultColor);

        mMessageBlockAdapter = new MessageBlockAdapter(getAttachActivity());
        // A tap opens the module bean of the item at that adapter position.
        mMessageBlockAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            mOpenApplicationManager.openApp(mMessageBlockAdapter.getData().get(position).getModuleBean());
        });
        mMessageBlockRV.setAdapter(mMessageBlockAdapter);

        // All four header rows send their taps to onClick.
        setOnClickListener(mPendingLL, mAgentLL, mSortImportanceLL, mSortTimeLL);

        // This fragment handles both pull-to-refresh and load-more.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Sends the current filter fields and the page number as a string; every list request goes
     * through here.
     */
    private void getMessageBlockData() {
        mMessageContract.getMessageBlockData(
                mIsDone, mTaskType, mSortImportance, mSortTime, String.valueOf(mCurrentPage));
    }

    /**
     * Also reached from onError with an empty list when page 1 fails, so that failure follows the
     * same path: it stops the spinners and shows the empty hint when nothing is loaded.
     */
    @Override
    public void getMessageBlockDataSuccess(List<HomeV2YWTBItemBean> data) {
        // Both spinners are stopped because this call can answer either a refresh or a load-more.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();

        showComplete();
        // Page 1 replaces the list and later pages are added after it. For example, a page-3
        // result is appended to pages 1 and 2.
        if (mCurrentPage == 1) {
            mMessageBlockAdapter.setData(data);
        } else {
            mMessageBlockAdapter.addData(data);
        }

        // A page with fewer than 10 items counts as the last page. With 7 items load-more is
        // turned off; with 10 it stays on. An empty list also turns it off.
        if (data.size() < 10) {
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }

        // The empty hint's retry action reloads from page 1.
        if (mMessageBlockAdapter.getItemCount() == 0) {
            showLayout(R.drawable.hint_empty_ic, R.string.common_empty_data, (v) -> {
                onRefresh(mRefreshLayout);
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_message_block_sort_time_ll:
            case R.id.fragment_message_block_pending_ll:
            case R.id.fragment_message_block_agent_ll:
            case R.id.fragment_message_block_sort_importance_ll:
                // The previous tab goes back to the default colour first. The new tab's text is
                // tinted at the end of this case, after the inner switch.
                mLastIV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
                mLastTV.setTextColor(mDefaultColor);
                switch (view.getId()) {
                    case R.id.fragment_message_block_agent_ll:
                        // The popup listener passes the clicked popup row back into onClick, where
                        // the popup-row cases below handle it.
                        if (mAgentPopup == null) {
                            mAgentPopup = new MessageAgentPopup.Builder(getActivity())
                                    .setAnimStyle(R.style.IOSAnimStyle)
                                    .setListener((window, view1) -> {
                                        onClick(view1);
                                    });
                        }
                        mAgentPopup.showAsDropDown(mRootLL);

                        // Current Select
                        mLastLL = mAgentLL;
                        mLastTV = mAgentTV;
                        mLastIV = mAgentIV;
                        // Only the icon is tinted here; the text is tinted after the inner switch.
                        mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case R.id.fragment_message_block_pending_ll:
                        if (mPendingPopup == null) {
                            mPendingPopup = new MessagePendingPopup.Builder(getActivity())
                                    .setAnimStyle(R.style.IOSAnimStyle)
                                    .setListener((window, view1) -> {
                                        onClick(view1);
                                    });
                        }
                        mPendingPopup.showAsDropDown(mRootLL);

                        // Current Select
                        mLastLL = mPendingLL;
                        mLastTV = mPendingTV;
                        mLastIV = mPendingIV;
                        mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case R.id.fragment_message_block_sort_importance_ll:
                        // Current Select
                        mLastLL = mSortImportanceLL;
                        mLastTV = mSortImportanceTV;
                        // The importance sort cycles "1" → "2" → "0" → "1". "2" shows the down
                        // arrow, "0" the up-down icon and "1" the up arrow. Starting from "1",
                        // three taps give "2", "0" and then "1" again. Any other value is left as
                        // it is, but the list still reloads.
                        switch (mSortImportance) {
                            case "1":
                                mSortImportance = "2";
                                mSortImportanceIV.setImageResource(R.drawable.ic_message_block_sort_down);
                                break;
                            case "2":
                                mSortImportance = "0";
                                mSortImportanceIV.setImageResource(R.drawable.ic_message_block_sort_up_down);
                                break;
                            case "0":
                                mSortImportance = "1";
                                mSortImportanceIV.setImageResource(R.drawable.ic_message_block_sort_up);
                                break;
                            default:
                                break;
                        }

                        // Reloads from page 1 with the new sort order.
                        onRefresh(mRefreshLayout);
                        break;
                    case R.id.fragment_message_block_sort_time_ll:
                        // Current Select
                        mLastLL = mSortTimeLL;
                        mLastTV = mSortTimeTV;
                        // Same three-step cycle and icons as the importance sort. It starts at "2"
                        // and the down arrow, so the first tap moves it to "0".
                        switch (mSortTime) {
                            case "1":
                                mSortTime = "2";
                                mSortTimeIV.setImageResource(R.drawable.ic_message_block_sort_down);
                                break;
                            case "2":
                                mSortTime = "0";
                                mSortTimeIV.setImageResource(R.drawable.ic_message_block_sort_up_down);
                                break;
                            case "0":
                                mSortTime = "1";
                                mSortTimeIV.setImageResource(R.drawable.ic_message_block_sort_up);
                                break;
                            default:
                                break;
                        }
                        onRefresh(mRefreshLayout);
                        break;
                }
                // Tints the text of whichever tab was just chosen.
                mLastTV.setTextColor(mSelectColor);
                break;
            // Agent popup rows 0 to 5 set mTaskType to the row's own digit and set the matching
            // label. The highlight stays on the agent tab from the tap that opened the popup.
            case R.id.popup_message_block_agent_0_ll:
            case R.id.popup_message_block_agent_1_ll:
            case R.id.popup_message_block_agent_2_ll:
            case R.id.popup_message_block_agent_3_ll:
            case R.id.popup_message_block_agent_4_ll:
            case R.id.popup_message_block_agent_5_ll:
                switch (view.getId()) {
                    case R.id.popup_message_block_agent_0_ll:
                        mTaskType = "0";
                        mAgentTV.setText(R.string.message_block_agent_all);
                        break;
                    case R.id.popup_message_block_agent_1_ll:
                        mTaskType = "1";
                        mAgentTV.setText(R.string.message_block_agent_cui);
                        break;
                    case R.id.popup_message_block_agent_2_ll:
                        mTaskType = "2";
                        mAgentTV.setText(R.string.message_block_agent_dai);
                        break;
                    case R.id.popup_message_block_agent_3_ll:
                        mTaskType = "3";
                        mAgentTV.setText(R.string.message_block_agent_jin);
                        break;
                    case R.id.popup_message_block_agent_4_ll:
                        mTaskType = "4";
                        mAgentTV.setText(R.string.message_block_agent_jia);
                        break;
                    case R.id.popup_message_block_agent_5_ll:
                        mTaskType = "5";
                        mAgentTV.setText(R.string.message_block_agent_bo);
                        break;
                    default:
                        break;
                }
                onRefresh(mRefreshLayout);
                break;
            // Pending popup row 1 sets mIsDone to "1" and row 2 sets it back to "0", each with its
            // own label.
            case R.id.popup_message_block_pending_1_ll:
            case R.id.popup_message_block_pending_2_ll:
                switch (view.getId()) {
                    case R.id.popup_message_block_pending_1_ll:
                        mIsDone = "1";
                        mPendingTV.setText(R.string.message_block_pending_yi);
                        break;
                    case R.id.popup_message_block_pending_2_ll:
                        mIsDone = "0";
                        mPendingTV.setText(R.string.message_block_pending_dai);
                        break;
                    default:
                        break;
                }
                onRefresh(mRefreshLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Load-more is turned back on before reloading, so a short last page from an earlier
        // filter does not stop paging.
        mRefreshLayout.setEnableLoadMore(true);
        // Only a logged-in user triggers a request; otherwise the token-expired status is shown
        // and nothing is loaded.
        if (DataManager.getInstance().getUserInfo().isLogin()) {
            mCurrentPage = 1;
            showLoading();
            getMessageBlockData();
        } else {
            showTokenExpired();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, and onError rolls it back if the request fails.
        mCurrentPage++;
        getMessageBlockData();
    }

    @Override
    public void updateLoginStateChangeStatus(Object objectTag, LoginSuccessBean bean) {
        // A null bean means logged out: show the token-expired status and empty the list.
        if (bean == null) {
            showTokenExpired();
            mMessageBlockAdapter.clearData();
        } else {
            // When resumed, a refresh starts only if the layout is idle, so a refresh already
            // under way is not restarted. When not resumed, only the flag is set.
            if (isResumed()) {
                if (mRefreshLayout.getState().equals(RefreshState.None)) {
                    mRefreshLayout.autoRefresh();
                }
            } else {
                isHasNewData = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the first time the fragment is shown.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer added in initView.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onError(String code) {
        super.onError(code);
        // Rolls back the page that failed. If load-more for page 3 fails, the page drops to 2,
        // which is above 0, so load-more finishes as failed and the list is kept.
        mCurrentPage--;
        if (mCurrentPage > 0) {
            mRefreshLayout.finishLoadMore(false);
            return;
        }
        // Here the page is 0, so the success path takes the append branch and keeps any items
        // already shown. The empty list turns load-more off, and the next onRefresh sets the page
        // back to 1.
        getMessageBlockDataSuccess(new ArrayList<>());
    }

    /**
     * {@link StatusAction}
     */

    @Override
    public HintLayout getHintLayout() {
        // StatusAction uses this layout for the loading, empty and token-expired states shown
        // above.
        return mHintLayout;
    }
}
