/*
 * Shared base for fragments that act as an IBaseView. It routes request start, end and error
 * callbacks from presenters and observers into the host activity's waiting dialog and into hint
 * dialogs. Presenters are collected in a list when the fragment builds them, and each one is
 * detached in onDestroy. The title bar is found lazily and wired to this fragment as its listener.
 * The immersive status bar is set up only when a subclass turns it on, at init and again on each
 * resume.
 */
package cn.garvidor.school.common;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.annotation.NonNull;

import cn.garvidor.school.R;
import cn.garvidor.school.action.TitleBarAction;
import cn.garvidor.school.action.ToastAction;
import cn.garvidor.school.base.BaseFragment;
import cn.garvidor.school.dialog.HintDialog;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 我的应用 Fragment 最基础的基类
 */
public abstract class AbsFragment<A extends AbsActivity> extends BaseFragment<A> implements ToastAction, TitleBarAction, IBaseView {

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;
    /**
     * Cached after the first non-null lookup in getTitleBar.
     */
    private TitleBar mTitleBar;
    /**
     * Filled by initPresenter and null until then, which is why onDestroy checks it before
     * detaching.
     */
    protected List<IBasePresenter> mPresenters;
    private AlphaAnimation mShowAlphaAction;
    private AlphaAnimation mHiddenAlphaAction;
    public OpenApplicationManager mOpenApplicationManager;

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        // Off by default, so initFragment and onResume skip all ImmersionBar setup unless a
        // subclass returns true.
        return false;
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        mOpenApplicationManager = OpenApplicationManager.getInstance();
        if (getTitleBar() != null) {
            // The fragment itself receives title bar clicks through TitleBarAction.
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * Builds one 500 ms fade-in on the first call and returns that same instance afterwards, so
     * every caller shares it.
     */
    public AlphaAnimation getViewShowAnim() {
        if(mShowAlphaAction == null) {
            mShowAlphaAction = new AlphaAnimation(0.0f, 1.0f);
            mShowAlphaAction.setDuration(500);
        }
        return mShowAlphaAction;
    }

    /**
     * Same caching as getViewShowAnim, fading from fully opaque to transparent over 500 ms.
     */
    public AlphaAnimation getViewHideAnim() {
        if(mHiddenAlphaAction == null) {
            mHiddenAlphaAction = new AlphaAnimation(1.0f, 0.0f);
            mHiddenAlphaAction.setDuration(500);
        }
        return mHiddenAlphaAction;
    }

    @Override
    protected void initPresenter() {
        // The list must exist before addPresenters runs, because addToPresenters appends to it.
        mPresenters = new ArrayList<>();
        addPresenters();
    }

    protected void addPresenters() {
    }

    /**
     * Call from addPresenters or later. It attaches the presenter to this view with the current
     * context, which is null if the fragment is not attached.
     */
    protected void addToPresenters(IBasePresenter presenter) {
        mPresenters.add(presenter);
        presenter.onAttach(this, getContext());
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    protected ImmersionBar getStatusBarConfig() {
        // Created once and reused, so createStatusBarConfig is consulted only on the first call.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(statusBarDarkFont())
                // 开启软键盘适配
                .keyboardEnable(true);
    }

    /**
     * 是否使用深色状态栏字体
     */
    protected boolean statusBarDarkFont() {
        // 返回真表示黑色字体
        return true;
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // getView is null before the view is created, so an early call returns null and the
            // lookup is tried again on the next call.
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }

        return mTitleBar;
    }

    /*** 是否显示Dialog*/
    public boolean isShowDialog() {
        // Each dialog helper delegates to the host activity and does nothing, or returns false,
        // when the fragment is detached.
        A activity = (A) getAttachActivity();
        if(activity != null) {
            return activity.isShowDialog();
        }
        return false;
    }

    /*** 显示等待Dialog*/
    public void showDialog() {
        A activity = (A) getAttachActivity();
        if(activity != null) {
            activity.showDialog();
        }
    }

    /*** 隐藏等待Dialog*/
    public void hideDialog() {
        A activity = (A) getAttachActivity();
        if(activity != null) {
            activity.hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            // Reapplied on every resume, not just at init, so the cached config is pushed again
            // when the fragment comes back.
            getStatusBarConfig().init();
        }
    }

    @Override
    public void onRequestStart(boolean isShowProgress) {
        // Without progress requested nothing is shown, though onRequestEnd still asks the activity
        // to hide its dialog.
        if(isShowProgress) {
            showDialog();
        }
    }

    @Override
    public void onRequestEnd() {
        hideDialog();
    }

    @Override
    public void onError(String error) {
        // Error, warning and confirm messages differ only in the icon shown.
        showDialogAndSpeech(error, R.drawable.error_ic);
    }

    public void onWarning(String warning) {
        showDialogAndSpeech(warning, R.drawable.warning_ic);
    }

    public void onConfirm(String confirm) {
        showDialogAndSpeech(confirm, R.drawable.finish_ic);
    }

    /**
     * 显示提示Dialog
     */
    private void showDialogAndSpeech(String message, int drawableId) {
        // A null or empty message becomes an empty string, so the dialog still opens with just the
        // icon.
        if(TextUtils.isEmpty(message)) {
            message = "";
        }

        HintDialog.Builder builder = new HintDialog.Builder(getContext());
        builder.setIcon(drawableId).setMessage(message).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a waiting dialog left open by a request still running when the fragment is
        // destroyed.
        if(isShowDialog()) {
            hideDialog();
        }
        if(mPresenters != null) {
            // Each presenter added through addToPresenters is detached here, pairing with its
            // onAttach.
            for (IBasePresenter presenter : mPresenters) {
                presenter.onDetach();
            }
        }
    }
}
