/*
 * Extends the base activity with presenter attachment, immersive status bar and title bar setup, a
 * counted waiting dialog, icon hint dialogs for errors, warnings and confirmations, and optional
 * grayscale rendering. initActivity fetches the shared managers and collects presenters before the
 * parent's initialization runs, and initLayout then wires the title bar and status bar. The
 * IBaseView request callbacks drive showDialog and hideDialog. onDestroy dismisses the dialog,
 * resets its count and detaches every presenter.
 */
package cn.garvidor.school.common;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.action.TitleBarAction;
import cn.garvidor.school.action.ToastAction;
import cn.garvidor.school.base.BaseActivity;
import cn.garvidor.school.dialog.HintDialog;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 我的应用 Activity 最基础的基类
 */
public abstract class AbsActivity extends BaseActivity implements ToastAction, TitleBarAction, IBaseView {

    protected DataManager mDataManager;
    public OpenApplicationManager mOpenApplicationManager;
    /**
     * 为 true 时在 onStart 把整个界面置为黑白；子类在 super.onStart() 之前清除即可不置灰
     */
    protected boolean mCanSetGray = false;

    protected List<IBasePresenter> mPresenters;

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;
    /** 等待对话框 */
    private AppCompatDialog mDialog;
    /** 对话框数量 */
    private int mDialogTotal;
    /** 是否处于前台 */
    private boolean mIsResume;

    @Override
    protected void initActivity() {
        // The shared managers are fetched ahead of the parent's initialization, so subclass setup
        // code can already use them.
        mDataManager = DataManager.getInstance();
        mOpenApplicationManager = OpenApplicationManager.getInstance();
        // Presenters are attached before initView and initData run, so both can use them.
        mPresenters = new ArrayList<>();
        addPresenters();
        super.initActivity();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // A null title bar skips both the listener and the ImmersionBar registration below.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // The config is built once through createStatusBarConfig, which subclasses may
            // override to change it.
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * Hook for subclasses to register presenters through addToPresenters; called once from
     * initActivity right after the list is created.
     */
    protected void addPresenters() {
    }

    /**
     * Attaches immediately with this activity as view and context; every presenter added here is
     * detached in onDestroy.
     */
    protected void addToPresenters(IBasePresenter presenter) {
        // Requires mPresenters, which exists only once initActivity has started; call this from
        // addPresenters or later.
        mPresenters.add(presenter);
        presenter.onAttach(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Saturation 0 removes all color, and drawing the decor view through a hardware layer with
        // that filter grays everything in the window.
        if (mCanSetGray) {
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause(), so anything the parent runs while pausing already sees
        // isResume() as false.
        mIsResume = false;
        super.onPause();
    }

    /**
     * 是否处于前台
     */
    public boolean isResume() {
        return mIsResume;
    }

    /**
     * 是否支持侧滑返回
     */
    public boolean isSwipeEnable() {
        return true;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built on the first call and reused, so createStatusBarConfig runs at most once per
        // activity instance.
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
                .statusBarDarkFont(isStatusBarDarkFont())
                // 开启软键盘适配
                .keyboardEnable(true);
    }

    @Override
    public TitleBar getTitleBar() {
        // Cached once found; if obtainTitleBar returns null, the lookup repeats on every call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button acts like the back key.
        onBackPressed();
    }

    /**
     * 当前是否在显示等待对话框
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示等待对话框
     */
    public void showDialog() {
        showDialog(false);
    }

    /**
     * 显示等待对话框
     *
     * @param cancelable 能否按返回键取消
     */
    public void showDialog(boolean cancelable) {
        // The count is not incremented while finishing or destroyed, so a matching hideDialog
        // leaves it at 0.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Calls nest: the total goes 0 to 1 to 2 over two showDialog calls, the first hideDialog
        // drops it to 1 and keeps the dialog up, and the second reaches 0 and dismisses.
        mDialogTotal++;
        // Built once per activity as a centered ProgressBar in a FrameLayout and then reused;
        // touching outside never closes it.
        if (mDialog == null) {
            mDialog = new AppCompatDialog(this);
            FrameLayout content = new FrameLayout(this);
            ProgressBar progressBar = new ProgressBar(this);
            content.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mDialog.setContentView(content);
            mDialog.setCanceledOnTouchOutside(false);
        }
        // Applied on every call, so the latest caller decides whether Back can close a dialog that
        // is already showing.
        mDialog.setCancelable(cancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏等待对话框：显示了几次就要隐藏几次才会关闭
     */
    public void hideDialog() {
        // Extra calls leave the count at 0 rather than going negative.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }
        if (mDialogTotal == 0 && mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRequestStart(boolean isShowProgress) {
        // Requests that do not ask for progress leave the dialog alone here.
        if (isShowProgress) {
            showDialog();
        }
    }

    @Override
    public void onRequestEnd() {
        hideDialog();
    }

    @Override
    public void onError(String error) {
        // Errors, warnings and confirmations share showHintDialog and differ only in icon.
        showHintDialog(error, R.drawable.error_ic);
    }

    public void onWarning(String warning) {
        showHintDialog(warning, R.drawable.warning_ic);
    }

    public void onConfirm(String confirm) {
        showHintDialog(confirm, R.drawable.finish_ic);
    }

    /**
     * 显示提示 Dialog
     */
    private void showHintDialog(String message, int drawableId) {
        // Nothing is shown once the activity is finishing or destroyed, so no dialog is attached
        // to a window that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Null or empty messages become "", so HintDialog always receives non-null text.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        new HintDialog.Builder(this)
                .setIcon(drawableId)
                .setMessage(message)
                .show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and the count reset before the parent's onDestroy, so none of it
        // outlives this activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialogTotal = 0;
        // The list is null if initActivity never ran; otherwise each presenter is told to detach
        // and release this view.
        if (mPresenters != null) {
            for (IBasePresenter presenter : mPresenters) {
                presenter.onDetach();
            }
        }
        super.onDestroy();
    }
}
