/*
 * Shows a switch for turning face login on or off, backed by a login presenter. On start it asks
 * the presenter for the current status and sets the switch from the result. Turning the switch on
 * checks camera and storage permissions, then opens a face verification screen whose result code
 * decides the final switch state. Turning it off asks for confirmation before asking the presenter
 * to close face login. Code-driven switch changes set isAutoCheck first so the change listener
 * does not treat them as user actions.
 */
package cn.garvidor.school.ui.real.view.user.face;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.DebugLog;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseActivity;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.widget.view.SwitchButton;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public final class FaceSettingActivity extends AbsActivity implements ILoginContract.IView, SwitchButton.OnCheckedChangeListener {

    private ILoginContract.Presenter mLoginController;

    private SwitchButton mFaceSB;
    /**
     * Set just before a code-driven setChecked so onCheckedChanged skips its user handling;
     * onCheckedChanged clears it again at its end.
     */
    private boolean isAutoCheck = false;
    /**
     * True while the initial status request is pending, so its failure leaves the switch alone.
     */
    private boolean isStatusLoading = false;

    @DebugLog
    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceSettingActivity.class));
    }


    @Override
    protected void addPresenters() {
        super.addPresenters();
        mLoginController = new LoginContractImpl();
        // Registering with the base activity lets it manage the presenter along with the others in
        // its list.
        addToPresenters(mLoginController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_face_setting;
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    @Override
    protected void initView() {
        mFaceSB = findViewById(R.id.face_setting_swb);
        setOnClickListener(R.id.face_setting_sb);
        mFaceSB.setOnCheckedChangeListener(this);

    }

    @Override
    protected void initData() {
        // Raised before the request so that onError can tell a failed status load apart from a
        // failed close request.
        isStatusLoading = true;
        mLoginController.getFaceLoginStatus();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
    }

    /**
     * Reacts only to user toggles: on starts verification, off asks for confirmation first.
     */
    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        if (!isAutoCheck) {
            if (checked) {
                openVerify();
            } else {
                new MessageDialog.Builder(this)
                        .setMessage("确定关闭人脸登录吗？")
                        // 确定按钮文本
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setCanceledOnTouchOutside(false)
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // The switch already shows off here; setFaceLoginCloseResult
                                // confirms it, and onError flips it back if the request fails.
                                mLoginController.setFaceLoginClose();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Cancelling restores the on state without reopening verification,
                                // because the flag makes the listener skip its user handling.
                                isAutoCheck = true;
                                mFaceSB.setChecked(true);
                            }
                        })
                        .show();
            }

        }
        // Reset after every callback, so one raised flag suppresses only the single callback that
        // follows it.
        isAutoCheck = false;
    }

    private void openVerify() {
        // If both permissions are already held, the request dialog is skipped and verification
        // opens at once.
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA) && XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            openActivity();
            return;
        }
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            openActivity();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Denial turns the switch back off, since face login cannot be verified
                        // without these permissions.
                        isAutoCheck = true;
                        mFaceSB.setChecked(false);
                    }
                });
    }

    private void openActivity() {
        Intent intent = new Intent(this, FaceVerifyActivity.class);
        // The extra tells the verification screen which flow to run.
        intent.putExtra("FACE_VERIFY_TYPE", "FACE_VERIFY");
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {

            @Override
            public void onActivityResult(int resultCode, Intent data) {
                L.e("FaceVerifyActivity", "onActivityResult == " +resultCode);
                // Result code 100 keeps the switch on; any other code, for example 0 when the
                // screen is left without a result, turns it off.
                if (resultCode == 100) {
                    isAutoCheck = true;
                    mFaceSB.setChecked(true);
                } else {
                    isAutoCheck = true;
                    mFaceSB.setChecked(false);
                }
            }
        });
    }

    @Override
    public void getFaceLoginStatusResult(FaceLoginStatusBean bean) {
        isStatusLoading = false;
        // The flag is raised and then cleared around setChecked, so loading the saved state never
        // starts verification or the close dialog.
        isAutoCheck = true;
        mFaceSB.setChecked(bean.isOpen() == 1);
        isAutoCheck = false;
    }

    @Override
    public void setFaceLoginCloseResult(FaceLoginStatusBean bean) {
        isAutoCheck = true;
        mFaceSB.setChecked(false);
        isAutoCheck = false;
    }

    @Override
    public void setFaceLoginOpenResult(FaceLoginStatusBean bean) {
        isAutoCheck = true;
        mFaceSB.setChecked(true);
        isAutoCheck = false;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        if (isStatusLoading) {
            isStatusLoading = false;
            return;
        }
        isAutoCheck = true;
        // A failed request undoes the user's toggle: if the switch was turned off and the close
        // request fails, it flips back to on.
        mFaceSB.setChecked(!mFaceSB.isChecked());
    }
}
