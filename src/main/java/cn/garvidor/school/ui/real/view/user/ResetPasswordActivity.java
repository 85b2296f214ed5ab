/*
 * Lets a signed-in user change their password. initView binds the three password fields and the
 * commit button, initData reads the account from the data manager, and onClick sends the change
 * through the login presenter. When the presenter reports success through updatePasswordSuccess,
 * the screen shows a confirmation and waits 1500 ms. It then opens LoginActivity with the account
 * and the new password in a bundle and finishes.
 */
package cn.garvidor.school.ui.real.view.user;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.helper.InputTextHelper;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.widget.view.PasswordEditText;

@SuppressWarnings("all")
public final class ResetPasswordActivity extends AbsActivity implements ILoginContract.IView {

    PasswordEditText oldET;
    PasswordEditText newET;
    PasswordEditText reNewET;
    AppCompatButton commitBTN;

    /**
     * This is a placeholder until initData replaces it with the logged-in account, which the
     * success callback puts in the bundle.
     */
    String mUserAccount = "0";

    ILoginContract.Presenter mLoginController;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        mLoginController = new LoginContractImpl();
        addToPresenters(mLoginController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_reset_password;
    }

    @Override
    protected void initView() {
        // Keeps the password fields out of screenshots and the recent-apps preview.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        oldET = findViewById(R.id.activity_reset_password_old_et);
        newET = findViewById(R.id.activity_reset_password_new_et);
        reNewET = findViewById(R.id.activity_reset_password_renew_et);
        commitBTN = findViewById(R.id.activity_reset_password_renew_commit_btn);

        // Only the three fields are registered with the helper; the check that the two new
        // entries match is done in onClick.
        InputTextHelper.with(this)
                .addView(oldET)
                .addView(newET)
                .addView(reNewET)
                .setMain(commitBTN)
                .build();
        setOnClickListener(commitBTN);
    }

    @Override
    protected void initData() {
        // Assumes the data manager already holds user info with a login bean.
        mUserAccount = mDataManager.getUserInfo().getLoginBean().getAccount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_reset_password_renew_commit_btn) {
            // Only the old password and the repeated new password are sent, once the repeated
            // value matches newET.
            if (!newET.getText().toString().trim().equals(reNewET.getText().toString().trim())) {
                onError(getString(R.string.reset_password_input_not_same_hint));
                return;
            }
            // The values are trimmed here as in the comparison, so "pass1234 " and "pass1234"
            // count as equal and "pass1234" is what gets sent.
            mLoginController.updatePassword(
                    oldET.getText().toString().trim(),
                    reNewET.getText().toString().trim()
            );
        }
    }

    @Override
    public void updatePasswordSuccess(String newPassword) {
        onConfirm("密码已修改");
        // The delay lets the confirmation show before LoginActivity opens; newPassword is the
        // value the presenter reports back, not one re-read from the fields.
        postDelayed(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("USER_ACCOUNT", mUserAccount);
            bundle.putString("USER_PASSWORD", newPassword);
            mOpenApplicationManager.openActivity(LoginActivity.class, bundle, true);
            finish();
        }, 1500);
    }
}
