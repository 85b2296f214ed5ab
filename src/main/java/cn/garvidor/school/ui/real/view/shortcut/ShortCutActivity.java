/*
 * Base for shortcut screens that open one target as soon as they start. initView shows a loading
 * state, and then initData calls the subclass's openApp. When the user is not logged in, the
 * subclass shows an error hint and a dialog, and both lead to openLogin. The login result returns
 * through onActivityResult, which retries openApp on success.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import android.content.Intent;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.widget.HintLayout;

public abstract class ShortCutActivity extends AbsActivity implements StatusAction {


    public HintLayout mHint;
    public String mTitleStr;

    public ModuleBean mModuleBean;
    /**
     * Set to this in initView; the dialog and the login launch use it as their context.
     */
    public AbsActivity mActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_shortcut;
    }

    @Override
    protected void initView() {
        mActivity = this;
        mHint = findViewById(R.id.activity_nuaa_shortcut_hl);
        showLoading();
    }

    @Override
    protected void initData() {
        openApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000：登录页请求码，1001：登录成功
        if (requestCode == 1000) {
            if (resultCode == 1001) {
                openApp();
                finish();
            } else {
                showNoLogin();
            }
        }
    }

    protected abstract void openApp();

    public void showNoLogin() {
        // Tapping the hint opens the login screen again, so the user can retry after dismissing
        // the dialog.
        showLayout(R.drawable.hint_error_ic, R.string.token_expired, v -> openLogin());
    }

    public void askLogin() {
        new MessageDialog.Builder(mActivity)
                .setMessage("尚未登录，点击确定进行登录")
                .setTitle("尚未登录")
                .setCancel("取消")
                .setAutoDismiss(true)
                .setAnimStyle(AnimAction.ANIM_IOS)
                .setListener(dialog -> openLogin())
                .create().show();
    }

    public void openLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // Request code 1000 is the one onActivityResult checks.
        mActivity.startActivityForResult(intent, 1000);
        mActivity.overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
    }
    @Override
    public HintLayout getHintLayout() {
        // Null until initView has run.
        return mHint;
    }
}
