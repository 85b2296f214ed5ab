/*
 * Shows the personal page: the user's name, account and avatar, a grouped list of modules, and
 * entry points to the pay code, settings and login screens. initData asks the presenter for both
 * the module groups and the user info, and the answers arrive in getMineDataSuccess and
 * getUserInfoSuccess. When the user info carries no Base64 avatar, two more round trips follow:
 * first an access token, then the image. A login change triggers both reloads at once while the
 * fragment is resumed; otherwise it is remembered in isHasNewData and replayed on the next
 * onResume. The account text doubles as login state: the logged-out branch blanks it, and a tap on
 * the avatar or name opens login only while it is empty.
 */
package cn.garvidor.school.ui.real.view.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.demo.activity.HomeActivity;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.controller.impl.MineContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.setting.SettingActivity;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.CircleTransformation;
import cn.garvidor.school.widget.view.SmartTextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * desc   : 个人 Fragment
 */
public final class MineFragment extends AbsFragment<HomeActivity> implements IMineContract.IView, OnRefreshListener, LoginStateChangeObserver {
    IMineContract.Presenter mMineContract;

    PhoenixHeader mRefreshHeader;
    SmartRefreshLayout mRefreshLayout;
    AppCompatImageView avatarIV;
    AppCompatTextView nameTV;
    SmartTextView accountTV;
    AppCompatImageView codePayIV;
    RecyclerView mineListRV;
    MineAdapter mineAdapter;

    /**
     * Set when a login change arrives while the fragment is not resumed. onResume consumes it and
     * clears it.
     */
    private boolean isHasNewData;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected void initView() {
        mRefreshHeader = findViewById(R.id.fragment_mine_SmartRefreshLayout_header);
        avatarIV = findViewById(R.id.fragment_mine_avatar_iv);
        nameTV = findViewById(R.id.fragment_mine_name_tv);
        accountTV = findViewById(R.id.fragment_mine_account_tv);

        mRefreshLayout = findViewById(R.id.fragment_mine_SmartRefreshLayout);
        mRefreshLayout.setRefreshHeader(mRefreshHeader);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used here; the module list is not paged.
        mRefreshLayout.setEnableLoadMore(false);

        //付款码
        codePayIV = findViewById(R.id.fragment_mine_code_pay_iv);
        codePayIV.setColorFilter(ResourcesUtil.getColor(R.color.colorIcon));
        mineListRV = findViewById(R.id.fragment_mine_rv);
        mineAdapter = new MineAdapter(getAttachActivity());
        // The outer index picks a group row and the inner index a module inside it. Both refer to
        // the adapter data as it stands at tap time.
        mineAdapter.setChildItemClickListener((recyclerView, itemView, position,itemChildPosition) -> mOpenApplicationManager.openApp(mineAdapter.getData().get(position).get(itemChildPosition)));
        mineListRV.setAdapter(mineAdapter);

        setOnClickListener(R.id.fragment_mine_avatar_iv, R.id.fragment_mine_name_tv, R.id.fragment_mine_code_pay_iv, R.id.fragment_mine_root_ll);

        // Paired with the removal in onDestroy.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);

    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mMineContract = new MineContractImpl());
    }

    @Override
    protected void initData() {
        // Goes through onRefresh so the first load and a pull share one path. The user info is
        // requested separately beside it.
        onRefresh(mRefreshLayout);
        mMineContract.getUserInfo();
    }

    @Override
    public void getMineDataSuccess(List<List<ModuleBean>> responseMineBeans) {
        // Stops the pull spinner before the groups are replaced. On failure, onError stops it
        // instead.
        mRefreshLayout.finishRefresh();
        mineAdapter.setData(responseMineBeans);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mMineContract.getMineData();
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfo) {
        if (userInfo.isLogin()) {
            nameTV.setText(getString(R.string.mine_name, userInfo.getLoginBean().getName()));
            accountTV.setText(userInfo.getLoginBean().getAccount());
            // With no Base64 avatar in the user info, the image is fetched in two steps: an access
            // token first, then getAvatar with that token, which ends in getAvatarSuccess.
            if (TextUtils.isEmpty(userInfo.getAvatarBase64())) {
                mMineContract.getAvatarAccessToken();
            } else {
                setAvatarIV(userInfo.getAvatarBase64());
            }
        } else {
            nameTV.setText(R.string.common_no_login);
            // Blanking the account is what onClick checks when it decides whether a tap should
            // open the login screen.
            accountTV.setText("");
            GlideApp.with(getContext()).load(R.drawable.avatar_placeholder_ic).into(avatarIV);
        }
    }

    @Override
    public void getAvatarAccessTokenSuccess(AvatarAccessTokenBean token) {
        mMineContract.getAvatar(token.getAccessToken());
    }

    @Override
    public void getAvatarSuccess(String avatar) {
        setAvatarIV(avatar);
    }

    private void setAvatarIV(String avatar) {
        // Glide uses error when the load fails and fallback when the string is null, so both cases
        // show the placeholder instead of an empty view.
        GlideApp.with(getContext())
                .load(avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(RequestOptions.bitmapTransform(new CircleTransformation(getContext(), CircleTransformation.CropType.TOP)))
                .error(R.drawable.avatar_placeholder_ic)
                .fallback(R.drawable.avatar_placeholder_ic)
                .into(avatarIV);
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // Stops the refresh so that a failed request does not leave the header spinning.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Reverses the base class's setting instead of returning a fixed value.
        return !super.isStatusBarEnabled();
    }

    @Override
    public boolean statusBarDarkFont() {
        return false;
    }

    @Override
    public void onRightClick(View view) {
        startActivity(SettingActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_mine_code_pay_iv:
                Bundle bundle = new Bundle();
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_USER");
                mOpenApplicationManager.openActivity(PayCodeActivity.class, bundle, false);
                break;
            case R.id.fragment_mine_avatar_iv:
            case R.id.fragment_mine_name_tv:
                // The account is empty in the logged-out branch, and also before any user info has
                // arrived, so only then does the tap open login with the bottom_in_window
                // transition.
                if (TextUtils.isEmpty(accountTV.getText().toString())) {
                    startActivity(LoginActivity.class);
                    getActivity().overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateLoginStateChangeStatus(Object tag, LoginSuccessBean responseLoginBean) {
        // Logout and login are handled alike here: both reload the user info and the module
        // groups.
        if (isResumed()) {
            mMineContract.getUserInfo();
            // Auto-refresh runs only when the layout is idle, so a running pull is not doubled.
            if (mRefreshLayout.getState().equals(RefreshState.None)) {
                mRefreshLayout.autoRefresh();
            }
        } else {
            isHasNewData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the deferred reload once, then clears the flag so later resumes do not reload
        // again.
        if (isHasNewData) {
            mMineContract.getUserInfo();
            onRefresh(mRefreshLayout);
            isHasNewData = false;
        }
    }

    @Override
    public void onDestroy() {
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_mine;
    }

    /**
     * Outer adapter: each row is a group of modules shown in its own nested list.
     */
    private static final class MineAdapter extends AbsAdapter<List<ModuleBean>> {
        private MineAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {
            /**
             * Java runs this initializer after the superclass constructor, which receives the
             * layout id, so the lookup happens after that constructor has run.
             */
            private final RecyclerView itemRV = findViewById(R.id.item_fragment_mine_rv);

            ViewHolder() {
                super(R.layout.item_nuaa_mine);
            }

            @Override
            public void onBindView(int position) {
                // A new inner adapter is built on every bind, and position is captured so that
                // child taps report the group they belong to.
                MineItemAdapter adapter = new MineItemAdapter(getContext());
                adapter.setOnChildClickListener(R.id.item_mine_item_root_ll, new BaseAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(RecyclerView recyclerView, View itemView, int itemChildPosition) {
                        // The listener is read at tap time, so setting it after binding still
                        // takes effect; with no listener, the tap is dropped.
                        if(mChildItemClickListener != null){
                            mChildItemClickListener.onChildItemClick(recyclerView, itemView, position,itemChildPosition);
                        }
                    }
                });
                itemRV.setAdapter(adapter);
                adapter.setData(getData().get(position));
            }
        }

        /**
         * 条目点击监听
         */
        private OnChildItemClickListener mChildItemClickListener;
        public interface OnChildItemClickListener {
            void onChildItemClick(RecyclerView recyclerView, View itemView, int groupPosition,int itemChildPosition);
        }

        /**
         * 设置条目点击监听
         */
        public void setChildItemClickListener(OnChildItemClickListener listener) {
            mChildItemClickListener = listener;
        }
    }

    /**
     * Inner adapter showing one icon and name per module. Taps on its root layout are wired by
     * MineAdapter, not here.
     */
    private static final class MineItemAdapter extends AbsAdapter<ModuleBean> {
        private MineItemAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            private final LinearLayout rootLL = findViewById(R.id.item_mine_item_root_ll);
            private final AppCompatImageView iconIV = findViewById(R.id.item_mine_item_iv);
            private final AppCompatTextView contentTV = findViewById(R.id.item_mine_item_tv);

            ViewHolder() {
                super(R.layout.item_nuaa_mine_item);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean bean = getData().get(position);
                contentTV.setText(bean.getName());
                // The icon is loaded from whatever the bean holds, and no placeholder is set.
                GlideApp.with(getContext()).load(bean.getIcon()).into(iconIV);
            }

        }
    }

}
