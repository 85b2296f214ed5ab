/*
 * Settings screen that routes each row tap to a sub-screen, an external page, the font-size
 * dialog, an update dialog or logout. initData loads the stored font size into both the baseline
 * and the current selection and writes its label onto the row. Picking a different size in the
 * dialog persists it and asks whether to restart into the home screen; declining resets the label
 * and the selection to the baseline. onResume asks the mine presenter for user info and update
 * info, whose callbacks toggle the logout button and the new-version flag that the update row
 * reads on tap.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.ui.real.bean.AndroidInfoBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.ui.real.controller.impl.MineContractImpl;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.user.face.FaceSettingActivity;
import cn.garvidor.school.widget.layout.SettingBar;

/**
 * 设置
 */
public final class SettingActivity extends AbsActivity implements IMineContract.IView, ILoginContract.IView {

    /**
     * 账号安全
     */
    @SuppressWarnings("FieldCanBeLocal")
    SettingBar safeCenterSB;

    /**
     * 意见反馈
     */
    SettingBar feedbackSB;

    /**
     * 清除缓存
     */
    SettingBar clearCacheSB;

    /**
     * 人脸登录
     */
    SettingBar faceLoginSB;

    /**
     * 更新版本
     */
    SettingBar updateVersionSB;

    /**
     * Latest update info from the presenter; it is null until getUpdateInfoSuccess runs, and the
     * update row only reads it once isHasNewVersion is true, which happens in that same callback.
     */
    AndroidInfoBean infoBean;

    /**
     * 更新日志
     */
    SettingBar updateLogSB;

    /**
     * 隐私政策
     */
    SettingBar privacyPolicySB;

    /**
     * 关于
     */
    SettingBar aboutSB;

    /**
     * 字号设置
     */
    SettingBar setFontSizeSB;

    /**
     * 退出登录
     */
    AppCompatButton logoutBTN;

    /**
     * Size key read from storage in initData; it is the baseline that a new choice is compared
     * against to decide whether a restart is offered.
     */
    String mDefaultFontSize;
    /**
     * Size key currently shown on the font-size row; it starts equal to the baseline and changes
     * when the dialog reports a choice.
     */
    String mSelectFontSize;

    /**
     * 是否有新版本
     */
    boolean isHasNewVersion = false;

    /**
     * Both presenters are created in addPresenters and registered through addToPresenters, and
     * onResume and the click handlers call them afterwards.
     */
    IMineContract.Presenter mMineContract;
    ILoginContract.Presenter mLoginContract;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mMineContract = new MineContractImpl());
        addToPresenters(mLoginContract = new LoginContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_setting;
    }

    @Override
    protected void initView() {
        findView();
        setClick();
    }


    private void findView() {
        safeCenterSB = findViewById(R.id.activity_setting_safe_center_sb);
        feedbackSB = findViewById(R.id.activity_setting_feedback_sb);
        clearCacheSB = findViewById(R.id.activity_setting_clear_cache_sb);
        faceLoginSB = findViewById(R.id.activity_setting_face_login_sb);
        updateVersionSB = findViewById(R.id.activity_setting_update_version_sb);
        updateLogSB = findViewById(R.id.activity_setting_update_log_sb);
        privacyPolicySB = findViewById(R.id.activity_setting_privacy_policy_sb);
        aboutSB = findViewById(R.id.activity_setting_about_sb);
        setFontSizeSB = findViewById(R.id.activity_setting_set_font_size_sb);
        logoutBTN = findViewById(R.id.activity_setting_logout);
    }

    private void setClick() {
        setOnClickListener(safeCenterSB,
                feedbackSB,
                clearCacheSB,
                faceLoginSB,
                updateVersionSB,
                updateLogSB,
                privacyPolicySB,
                aboutSB,
                setFontSizeSB,
                logoutBTN);
    }

    @Override
    protected void initData() {
        // Both fields start from the same stored value, so until the user picks a size the restart
        // check compares equal and no restart is offered.
        mSelectFontSize = mDefaultFontSize = mDataManager.getFontSize();
        setFontSize();
    }

    private SetFontSizeDialog.Builder mSetFontSizeDialog;

    /**
     * Writes the label for mSelectFontSize onto the font-size row, using the same keys as the
     * dialog; unknown keys show the small label.
     */
    final void setFontSize() {
        //根据设置好的数据显示
        switch (mSelectFontSize) {
            case "FONT_SIZE_SMALL":
                setFontSizeSB.setRightText(R.string.common_set_font_size_small);
                break;
            case "FONT_SIZE_MIDDLE":
                setFontSizeSB.setRightText(R.string.common_set_font_size_middle);
                break;
            case "FONT_SIZE_BIG":
                setFontSizeSB.setRightText(R.string.common_set_font_size_big);
                break;
            default:
                setFontSizeSB.setRightText(R.string.common_set_font_size_small);
                break;
        }
    }

    /**
     * Runs each time the screen comes back to the front, so login state and update status are
     * refetched after returning from a sub-screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMineContract.getUserInfo();
        mMineContract.getUpdateInfo();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_setting_safe_center_sb://账户安全
                mOpenApplicationManager.openActivity(SettingSafe2Activity.class, false);
                break;
            case R.id.activity_setting_feedback_sb://反馈
                startActivity(FeedbackActivity.class);
                break;
            case R.id.activity_setting_clear_cache_sb://清除缓存
                startActivity(ClearCacheActivity.class);
                break;
            case R.id.activity_setting_face_login_sb:
                mOpenApplicationManager.openActivity(FaceSettingActivity.class, false);
                break;
            case R.id.activity_setting_set_font_size_sb: //字号设置
                // A fresh dialog is built on every tap and pre-highlighted with the current
                // selection, so it always opens on the size last chosen.
                new SetFontSizeDialog.Builder(this)
                        .setCanceledOnTouchOutside(true)
                        .setFontSize(mSelectFontSize)
                        .setListener(new SetFontSizeDialog.OnListener() {
                            @Override
                            public void onClick(BaseDialog dialog, int viewId, String fontSize) {
                                //根据设置dialog选择数据设置
                                mSelectFontSize = fontSize;
                                // The choice is stored before the restart prompt, so it is already
                                // saved whether or not the user confirms the restart.
                                mDataManager.setFontSize(mSelectFontSize);
                                setFontSize();
                                // Only a size that differs from the one loaded in initData
                                // triggers the prompt; for example, baseline FONT_SIZE_SMALL and
                                // choice FONT_SIZE_SMALL shows nothing.
                                if(!mDefaultFontSize.equals(mSelectFontSize)){
                                    reOpenHome();
                                }
                            }
                        })
                        .show();
                break;
            case R.id.activity_setting_update_version_sb:
                if (isHasNewVersion) {
                    // The update dialog builder is created on the first tap and reused afterwards;
                    // later taps refill it from the newest infoBean before showing it again.
                    if (updateDialog == null) {
                        updateDialog = new UpdateDialog.Builder(getContext())
                                .setVersionName(getString(R.string.update_version_size, infoBean.getVersionName(), infoBean.getPackSize()))
                                .setForceUpdate(infoBean.isForced())
                                .setUpdateLog(infoBean.getContent())
                                .setDownloadUrl(infoBean.getDownload());
                        updateDialog.show();
                    } else {
                        updateDialog.setVersionName(getString(R.string.update_version_size, infoBean.getVersionName(), infoBean.getPackSize()))
                                .setForceUpdate(infoBean.isForced())
                                .setUpdateLog(infoBean.getContent())
                                .setDownloadUrl(infoBean.getDownload());
                        updateDialog.show();
                    }
                } else {
                    // Reached when no update callback has set the flag yet, including before the
                    // presenter replies.
                    toast(R.string.setting_is_latest);
                }
                break;
            case R.id.activity_setting_update_log_sb:
                startActivity(UpdateLogActivity.class);
                break;
            case R.id.activity_setting_privacy_policy_sb:
                mOpenApplicationManager.openApp(new ModuleBean(getString(R.string.common_privacy_policy), "https://m.school.example/wap/material?id=54", true));
                break;
            case R.id.activity_setting_about_sb://关于
                startActivity(AboutActivity.class);
                break;
            case R.id.activity_setting_logout://注销
                mLoginContract.logout();
                break;
        }
    }

    /**
     * The confirm dialog cannot be dismissed by back or an outside tap, so the user must pick
     * confirm or cancel.
     */
    final void reOpenHome() {
        new MessageDialog.Builder(getContext())
                .setTitle("切换字号")
                .setMessage("切换字号大小"+getString(R.string.app_name)+"将重启")
                .setConfirm("确定")
                .setCancel("取消")
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // After confirmation, waits 1500 ms, then opens the home screen and closes
                        // this one.
                        postDelayed(() -> {
                            mOpenApplicationManager.openActivity(HomeActivity.class);
                            finish();
                        }, 1500);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling resets the selection and the row label to the baseline read
                        // in initData.
                        mSelectFontSize = mDefaultFontSize;
                        setFontSize();
                    }
                })
                .show();
    }

    @Override
    public void logoutSuccess() {
        // Refetching user info after logout lets getUserInfoSuccess hide the logout button; the
        // screen then closes 2000 ms later.
        mMineContract.getUserInfo();
        onConfirm(getString(R.string.common_logout_success));
        postDelayed(() -> finish(), 2000);
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean infoBean) {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when hidden.
        logoutBTN.setVisibility(infoBean.isLogin() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void getUpdateInfoSuccess(AndroidInfoBean infoBean) {
        this.infoBean = infoBean;
        // The right hint always shows the fixed version string "3.4" passed here, whatever the
        // fetched info says.
        updateVersionSB.setRightHint(getString(R.string.common_now_version_name, "3.4"));
        // A fetched versionCode above 250722 marks an update and adds the new-version icon;
        // nothing here sets the flag back to false, so it stays set while this activity lives.
        if (this.infoBean.getVersionCode() > 250722) {
            isHasNewVersion = true;
            updateVersionSB.setRightIcon(R.drawable.ic_update_new);
        }
    }

    /**
     * Null until the first update-row tap with a new version available, then kept and reused on
     * later taps.
     */
    UpdateDialog.Builder updateDialog;

}
