/*
 * Shows a paged list of "other" message modules, loaded one page at a time through the message
 * presenter and opened on tap. mCurrentPage drives both paths: pull-to-refresh and each logged-in
 * resume set it to 1 and replace the list, while load-more increments it and appends. The success
 * callback decides which to do by checking whether the page is 1. A result under 10 items switches
 * load-more off, and an empty list shows a hint whose button refreshes again. Login changes arrive
 * from LoginStateManager, which is registered in initView and removed in onDestroy; a logout
 * clears the list and shows the expired-token state.
 */
package cn.garvidor.school.ui.real.view.message;

import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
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

/**
 * desc   : 消息--区块--其他
 */
public final class MessageOtherFragment extends AbsFragment<HomeActivity> implements OnRefreshLoadMoreListener, LoginStateChangeObserver, IMessageContract.IView, StatusAction {
    /**
     * The 1-based page sent to the presenter. getMessageOtherDataSuccess reads it to choose
     * between replacing and appending, so it must hold the number of the request being answered.
     */
    private int mCurrentPage = 1;

    /**
     * 区块--其他
     */
    private RecyclerView mMessageOtherRV;
    private MessageOtherAdapter mMessageOtherAdapter;

    private SmartRefreshLayout mRefreshLayout;
    private HintLayout mHintLayout;
    private IMessageContract.Presenter mMessageContract;

    private boolean isHasNewData = false;

    public static MessageOtherFragment newInstance() {
        return new MessageOtherFragment();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Keeps a reference to the presenter it registers; every request below goes through it.
        addToPresenters(mMessageContract = new MessageContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_message_other;
    }

    @Override
    protected void initView() {
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        mHintLayout = findViewById(R.id.fragment_message_other_hint);
        mRefreshLayout = findViewById(R.id.fragment_message_other_srv);
        mMessageOtherRV = findViewById(R.id.fragment_message_other_rv);

        mMessageOtherAdapter = new MessageOtherAdapter(getAttachActivity());
        // The position indexes the adapter's current data, so a tap opens the module shown in that
        // row, including rows appended by load-more.
        mMessageOtherAdapter.setOnItemClickListener((recyclerView, itemView, position) -> mOpenApplicationManager.openApp(mMessageOtherAdapter.getData().get(position)));
        mMessageOtherRV.setAdapter(mMessageOtherAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
    }

    private void getMessageOtherData() {
        // The page goes to the presenter as a string. The reply comes back in
        // getMessageOtherDataSuccess or onError.
        mMessageContract.getMessageOtherData(String.valueOf(mCurrentPage));
    }

    @Override
    public void getMessageOtherDataSuccess(List<ModuleBean> data) {
        // Both indicators are stopped because the same callback answers refresh and load-more
        // requests.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        showComplete();

        // Only page 1 replaces the list; any other page value, including 0 after a failed first
        // page, appends.
        if (mCurrentPage == 1) {
            mMessageOtherAdapter.setData(data);
        } else {
            mMessageOtherAdapter.addData(data);
        }

        // 不足一页时关闭加载更多
        if (data.size() < 10) {
            // Example: a reply of 9 items turns load-more off and a reply of 10 keeps it on.
            // onRefresh turns it back on.
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }

        // The count comes from the whole adapter, not the reply, so an empty later page leaves the
        // earlier rows visible and shows no hint.
        if (mMessageOtherAdapter.getItemCount() == 0) {
            showLayout(R.drawable.hint_empty_ic, R.string.common_empty_data, view -> onRefresh(mRefreshLayout));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Re-enabled here because a short earlier page may have switched load-more off.
        mRefreshLayout.setEnableLoadMore(true);
        mCurrentPage = 1;
        getMessageOtherData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: after pages 1 and 2 this asks for page 3, and onError steps it back if that
        // request fails.
        mCurrentPage += 1;
        getMessageOtherData();
    }

    @Override
    public void updateLoginStateChangeStatus(Object tag, LoginSuccessBean responseLoginBean) {
        // A null bean means logged out.
        if (null == responseLoginBean) {
            showTokenExpired();
            mMessageOtherAdapter.clearData();
        } else {
            if (isResumed()) {
                // A refresh starts only when none is running, so a login change during a pull does
                // not send a second request.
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
        // Every resume reloads the first page when the user is logged in, not only after a login
        // change.
        if (DataManager.getInstance().getUserInfo().isLogin()) {
            showLoading();
            mCurrentPage = 1;
            getMessageOtherData();
        } else {
            showTokenExpired();
        }
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // The page number is stepped back after a failure. A failed load-more only stops its
        // indicator, so the items shown stay; on page 1 this makes it 0 until onRefresh or
        // onResume resets it to 1.
        mCurrentPage -= 1;
        // Example: a failure on page 3 leaves 2 and only stops the load-more spinner. A failure on
        // page 1 leaves 0, so the empty list below takes the append branch, stops both spinners,
        // switches load-more off, and shows the empty hint only if no rows remain.
        if (mCurrentPage > 0) {
            mRefreshLayout.finishLoadMore(false);
            return;
        }
        getMessageOtherDataSuccess(new ArrayList<>());
    }

    @Override
    public void onDestroy() {
        // Unregistered here so that no later login change reaches this fragment.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

}
