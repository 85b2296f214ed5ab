/*
 * Builds the "mine" tab, which shows the user's name, account and avatar, a grid of tool modules
 * and a list of app entries, all refreshed through an IMineContract presenter. Every onResume, and
 * each pull-to-refresh, runs getUserInfo; its success callback fills the header, starts the avatar
 * load and then requests the module data, whose callback ends the refresh. The avatar comes
 * straight from the user info as base64, or via an access token and then getAvatar. A second,
 * faded header fades in over the page as the scroll view moves down. Layouts for the page and both
 * adapters are picked from DataManager's font size setting.
 */
package cn.garvidor.school.ui.real.view.mine2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.MineV2Bean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.controller.impl.MineContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.setting.SettingActivity;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.widget.CircleTransformation;
import cn.garvidor.school.widget.view.SmartTextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public final class MineV2Fragment extends AbsFragment<HomeActivity> implements
        IMineContract.IView,
        OnRefreshListener,
        LoginStateChangeObserver {
    public static MineV2Fragment newInstance() {
        return new MineV2Fragment();
    }

    @Override
    protected int getLayoutId() {
        // Any value other than the three known sizes falls to the default case and uses the small
        // layout.
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_SMALL":
            default:
                return R.layout.fragment_nuaa_mine_v2_small;
            case "FONT_SIZE_MIDDLE":
                return R.layout.fragment_nuaa_mine_v2_middle;
            case "FONT_SIZE_BIG":
                return R.layout.fragment_nuaa_mine_v2_big;

        }
    }

    /**
     * Created in addPresenters, not in a constructor, so it must not be used before that lifecycle
     * step has run.
     */
    private IMineContract.Presenter mMineContract;

    private SmartRefreshLayout mRefreshLayout;
    private NestedScrollView mScrollView;

    /**
     * Each pair holds a copy for the faded header and one for the main header, so every user
     * update writes both.
     */
    private AppCompatImageView mTopAvatarIV;
    private AppCompatImageView mAvatarIV;
    private AppCompatTextView mTopNameTV;
    private SmartTextView mNameTV;
    private AppCompatTextView mTopAccountTV;
    private SmartTextView mAccountTV;

    private LinearLayout mTopAlphaLL;
    private TitleBar mTopAlphaTitleBar;
    private TitleBar mTopTitleBar;

    private LinearLayout mToolLL;
    private RecyclerView mToolRV;

    private RecyclerView mModuleRV;

    private MineAppListAdapter mAppAdapter;
    private MineToolAdapter mToolAdapter;

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.fragment_mine_srv);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);

        mScrollView = findViewById(R.id.fragment_mine_nsv);

        mTopAlphaLL = findViewById(R.id.fragment_mine_top_name_alpha_ll);
        mTopAvatarIV = findViewById(R.id.fragment_mine_top_avatar_alpha_iv);
        mAvatarIV = findViewById(R.id.fragment_mine_avatar_iv);
        mTopNameTV = findViewById(R.id.fragment_mine_top_name_alpha_tv);
        mNameTV = findViewById(R.id.fragment_mine_name_tv);
        mTopAccountTV = findViewById(R.id.fragment_mine_top_account_alpha_tv);
        mAccountTV = findViewById(R.id.fragment_mine_account_tv);

        mTopAlphaTitleBar = findViewById(R.id.fragment_mine_root_alpha_tb);
        mTopTitleBar = findViewById(R.id.fragment_mine_tb);

        mToolLL = findViewById(R.id.fragment_mine_tool_ll);
        mToolRV = findViewById(R.id.fragment_mine_tool_rv);

        mModuleRV = findViewById(R.id.fragment_mine_module_rv);

        //初始化
        mTopAlphaTitleBar.getBackground().setAlpha(0);
        // Both overlay parts start fully transparent so only the main header shows until the user
        // scrolls.
        mTopAlphaLL.setAlpha(0.f);

        //初始化adapter

        mToolRV.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The tool grid holds the user's tools and the module list below it holds app entries; a
        // tap on either opens the bound ModuleBean through the inherited mOpenApplicationManager.
        mToolAdapter = new MineToolAdapter(getAttachActivity());
        mToolAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            mOpenApplicationManager.openApp(mToolAdapter.getData().get(position));
        });
        mToolRV.setAdapter(mToolAdapter);

        mAppAdapter = new MineAppListAdapter(getAttachActivity());
        mAppAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            mOpenApplicationManager.openApp(mAppAdapter.getData().get(position));
        });
        mModuleRV.setAdapter(mAppAdapter);

        // All six ids go to this fragment's onClick; the four avatar and name views share one
        // login branch.
        setOnClickListener(
                R.id.fragment_mine_top_avatar_alpha_iv,
                R.id.fragment_mine_avatar_iv,
                R.id.fragment_mine_top_name_alpha_tv,
                R.id.fragment_mine_name_tv,
                R.id.fragment_mine_code_alpha_iv,
                R.id.fragment_mine_setting_alpha_iv
        );

        //启动登录状态监听
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);


        //设置状态栏 沉浸式 view，让它和状态栏融为一体
        ImmersionBar.setTitleBar(getAttachActivity(), mTopTitleBar);
        // Both title bars are padded for the status bar, so the overlay lines up exactly over the
        // main bar.
        ImmersionBar.setTitleBar(getAttachActivity(), mTopAlphaTitleBar);

        //滚动监听
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fades the overlay in over the first 128 px of scroll: at scrollY 64 the bar
            // background alpha is 128 of 255 and the name row alpha 0.5; at 127 they reach 254 and
            // about 0.99. Back at the top the row is hidden again.
            if (scrollY <= 0) {
                mTopAlphaTitleBar.getBackground().setAlpha(0);
                mTopAlphaLL.setAlpha(0);
                mTopAlphaLL.setVisibility(View.GONE);
            } else if (scrollY < 128) {
                mTopAlphaTitleBar.getBackground().setAlpha(scrollY * 2);
                if (mTopAlphaLL.getVisibility() != View.VISIBLE)
                    mTopAlphaLL.setVisibility(View.VISIBLE);
                mTopAlphaLL.setAlpha((float) scrollY / 128);
            } else {
                // Past 128 px both are pinned at full opacity; the checks skip redundant setters
                // on every scroll event.
                if (mTopAlphaLL.getAlpha() != 1.f)
                    mTopAlphaLL.setAlpha(1.f);
                if (mTopAlphaTitleBar.getBackground().getAlpha() != 255)
                    mTopAlphaTitleBar.getBackground().setAlpha(255);
            }
        });
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The presenter is both kept in the field and handed to the base class through
        // addToPresenters.
        addToPresenters(mMineContract = new MineContractImpl());
    }

    @Override
    protected void initData() {
        // On first load only the cached module data is requested, so the lists fill before any
        // network result; the user info request then runs from onResume.
        mMineContract.getMineV2CacheData();
    }


    @Override
    public void getMineV2DataSuccess(MineV2Bean mineV2Bean) {
        // Ends a pull-to-refresh spinner, since this callback is the last step of the chain that
        // onRefresh starts.
        mRefreshLayout.finishRefresh();

        // The lists are cleared before new data is set, so each result replaces the old entries
        // rather than adding to them.
        mAppAdapter.clearData();
        mAppAdapter.setData(mineV2Bean.getAppList());

        // With no tools the whole tool section, header included, is hidden instead of showing an
        // empty grid.
        if (mineV2Bean.getMyTool().size() > 0) {
            mToolLL.setVisibility(View.VISIBLE);
            mToolAdapter.clearData();
            mToolAdapter.setData(mineV2Bean.getMyTool());
        } else {
            mToolLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts the refresh chain: user info first, and getUserInfoSuccess then asks for module
        // data.
        mMineContract.getUserInfo();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
        // A logged-in user gets name and account in both headers; the empty account text of the
        // logged-out branch is what onClick later reads to decide whether to open the login page.
        if (userInfoBean.isLogin()) {
            mTopNameTV.setText(getString(R.string.mine_name, userInfoBean.getLoginBean().getName()));
            mTopAccountTV.setText(userInfoBean.getLoginBean().getAccount());
            mNameTV.setText(getString(R.string.mine_name, userInfoBean.getLoginBean().getName()));
            mAccountTV.setText(userInfoBean.getLoginBean().getAccount());

            // With no base64 avatar cached, the avatar is fetched in two steps: an access token
            // first, then getAvatar in getAvatarAccessTokenSuccess.
            if (TextUtils.isEmpty(userInfoBean.getAvatarBase64())) {
                //获取 AccessToken
                mMineContract.getAvatarAccessToken();
            } else {
                setAvatarIV(userInfoBean.getAvatarBase64());
            }
        } else {
            // Logged out: placeholder name, empty account and the default avatar in both image
            // views.
            mTopNameTV.setText(R.string.common_no_login);
            mTopAccountTV.setText("");
            mNameTV.setText(R.string.common_no_login);
            mAccountTV.setText("");

            GlideApp.with(getContext())
                    .load(R.drawable.ic_user_default)
                    .into(mTopAvatarIV);

            GlideApp.with(getContext())
                    .load(R.drawable.ic_user_default)
                    .into(mAvatarIV);
        }

        //初始化自己的模块
        mMineContract.getMineV2Data();
    }

    @Override
    public void getAvatarAccessTokenSuccess(AvatarAccessTokenBean avatarAccessTokenBean) {
        // Second step of the avatar fetch; its result arrives in getAvatarSuccess.
        mMineContract.getAvatar(avatarAccessTokenBean.getAccessToken());
    }

    @Override
    public void getAvatarSuccess(String avatar) {
        setAvatarIV(avatar);
    }

    /**
     * Loads the same base64 string into both avatar views with a circular crop; Glide's error
     * drawable shows if decoding fails and the fallback drawable if the string is null.
     */
    private void setAvatarIV(String base64) {
        GlideApp.with(getContext())
                .load(base64)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(RequestOptions.bitmapTransform(new CircleTransformation(getContext(), CircleTransformation.CropType.TOP)))
                .error(R.drawable.ic_user_default)
                .fallback(R.drawable.ic_user_default)
                .into(mTopAvatarIV);

        GlideApp.with(getContext())
                .load(base64)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(RequestOptions.bitmapTransform(new CircleTransformation(getContext(), CircleTransformation.CropType.TOP)))
                .error(R.drawable.ic_user_default)
                .fallback(R.drawable.ic_user_default)
                .into(mAvatarIV);
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // Ends the refresh on any presenter failure so the spinner does not stay on screen.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 与父类设置相反
        return !super.isStatusBarEnabled();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_mine_top_avatar_alpha_iv:
            case R.id.fragment_mine_avatar_iv:
            case R.id.fragment_mine_top_name_alpha_tv:
            case R.id.fragment_mine_name_tv:
                // Only opens the login page when the account text is empty, which
                // getUserInfoSuccess sets for a logged-out user; when logged in, a tap on these
                // views does nothing.
                if (TextUtils.isEmpty(mAccountTV.getText().toString())) {
                    //登录
                    startActivity(LoginActivity.class);
                    // Replaces the default transition so the login page slides up from the bottom.
                    getActivity().overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);//底部进入
                }
                break;
            case R.id.fragment_mine_code_alpha_iv:
                Bundle bundle = new Bundle();
                // Tells PayCodeActivity to show the user code; the false flag goes to openActivity
                // unchanged.
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_USER");
                mOpenApplicationManager.openActivity(PayCodeActivity.class, bundle, false);
                break;
            case R.id.fragment_mine_setting_alpha_iv:
                startActivity(SettingActivity.class);
                break;
        }
    }

    @Override
    public void updateLoginStateChangeStatus(Object observer, LoginSuccessBean loginSuccessBean) {
        // When visible, a refresh is started only if the layout is idle, so one that is already
        // running is not restarted; autoRefresh then calls onRefresh.
        if (isResumed()) {
            if (mRefreshLayout.getState().equals(RefreshState.None)) {
                mRefreshLayout.autoRefresh();
            }
        } else {
            // When not visible only a flag is set, because onResume refreshes anyway when the page
            // comes back.
            isHasNewData = true;
        }
    }

    private boolean isHasNewData;

    @Override
    public boolean statusBarDarkFont() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this page reloads user info and modules, with or without a login change.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the manager does not call back into a destroyed
        // fragment.
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    public final class MineToolAdapter extends AbsAdapter<ModuleBean> {

        /**
         * Written by onCreateViewHolder just before each ViewHolder is built, because the holder's
         * constructor passes it to super; the order of those two steps must be kept.
         */
        private int mLayoutId = -1;

        public MineToolAdapter(Context context) {
            super(context);
        }

        @Override
        public MineToolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (DataManager.getInstance().getFontSize()) {
                case "FONT_SIZE_SMALL":
                default:
                    mLayoutId = R.layout.item_home_module;
                    break;
                case "FONT_SIZE_MIDDLE":
                    mLayoutId = R.layout.item_home_module_middle;
                    break;
                case "FONT_SIZE_BIG":
                    mLayoutId = R.layout.item_home_module_big;
            }
            return new MineToolAdapter.ViewHolder();
        }

        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            return new GridLayoutManager(context, 4);
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            AppCompatImageView mModuleImageIV;
            AppCompatTextView mModuleTitleTV;

            FrameLayout mTagRootFL;
            AppCompatTextView mTagDetailsTV;

            private ViewHolder() {
                super(mLayoutId);
                mModuleImageIV = findViewById(R.id.item_fragment_home_module_img_iv);
                mModuleTitleTV = findViewById(R.id.item_fragment_home_module_title_tv);

                mTagRootFL = findViewById(R.id.item_homepage_module_tag_root_fl);
                mTagDetailsTV = findViewById(R.id.item_homepage_module_tag_root_tv);
            }

            @Override
            public void onBindView(int position) {
                // Each tool cell shows its icon, its name and an optional tag badge.
                ModuleBean mainBean = getItem(position);

                GlideApp.with(getContext())
                        .load(mainBean.getIcon())
                        .into(mModuleImageIV);

                mModuleTitleTV.setText(mainBean.getName());

                //标签
                if (TextUtils.isEmpty(mainBean.getTag())) {
                    mTagRootFL.setVisibility(View.GONE);
                } else {
                    mTagRootFL.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mainBean.getTagColor()))
                        mTagRootFL.getBackground().setColorFilter(Color.parseColor(mainBean.getTagColor()), PorterDuff.Mode.SRC_ATOP);
                    mTagDetailsTV.setText(mainBean.getTag());
                }
            }

        }
    }

    private final static class MineAppListAdapter extends AbsAdapter<ModuleBean> {

        /**
         * Set per holder creation in onCreateViewHolder and read by the ViewHolder constructor, as
         * in MineToolAdapter.
         */
        private int mLayoutId = -1;

        private MineAppListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (DataManager.getInstance().getFontSize()) {
                case "FONT_SIZE_SMALL":
                default:
                    mLayoutId = R.layout.item_nuaa_mine_item;
                    break;
                case "FONT_SIZE_MIDDLE":
                    mLayoutId = R.layout.item_nuaa_mine_item_middle;
                    break;
                case "FONT_SIZE_BIG":
                    mLayoutId = R.layout.item_nuaa_mine_item_big;
                    break;
            }
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            private final LinearLayout rootLL;

            private final AppCompatImageView iconIV;
            private final AppCompatTextView contentTV;

            private final View line;

            ViewHolder() {
                super(mLayoutId);
                rootLL = findViewById(R.id.item_mine_item_root_ll);
                iconIV = findViewById(R.id.item_mine_item_iv);
                contentTV = findViewById(R.id.item_mine_item_tv);
                line = findViewById(R.id.item_mine_line_view);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean bean = getData().get(position);

                contentTV.setText(bean.getName());

                GlideApp.with(getContext())
                        .load(bean.getIcon())
                        .into(iconIV);

                // Hides the divider under the last row only; with three items, position 2 hides
                // it. INVISIBLE keeps its space so all rows stay the same height.
                if (position == getData().size() - 1) {
                    line.setVisibility(View.INVISIBLE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
