/*
 * Drives a password-change form whose commit button depends on live checks of all three fields.
 * Each field's afterTextChanged watcher validates its own text against the other fields' current
 * text, shows any error on its TextInputLayout and updates a shared flag. The button's enabled
 * state is recomputed from the three flags after every edit. onClick then sends the old password
 * and the repeated new one to the login presenter. A success callback reopens LoginActivity with
 * the account and the new password after 1500 ms.
 */
package cn.garvidor.school.ui.real.view.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.helper.InputTextHelper;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.com.solmerel.bicedu.common.utils.PatternUtils;
import cn.garvidor.school.utils.ResourcesUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("all")
public final class UpdatePasswordActivity extends AbsActivity implements ILoginContract.IView {

    TextInputEditText oldET;
    TextInputLayout oldTIL;
    TextInputEditText newET;
    TextInputLayout newTIL;
    TextInputEditText reNewET;
    TextInputLayout reNewTIL;
    AppCompatButton commitBTN;

    /**
     * This is a placeholder until initData reads the logged-in account; it is used only in the
     * bundle built after success.
     */
    String mUserAccount = "0";
    String mUserPassword = "";

    ILoginContract.Presenter mLoginController;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        mLoginController = new LoginContractImpl();
        addToPresenters(mLoginController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_update_password;
    }

    @Override
    protected void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        oldTIL = findViewById(R.id.activity_reset_password_old_til);
        newTIL = findViewById(R.id.activity_reset_password_new_til);
        reNewTIL = findViewById(R.id.activity_reset_password_renew_til);


        oldET = findViewById(R.id.activity_reset_password_old_tie);
        newET = findViewById(R.id.activity_reset_password_new_tie);
        reNewET = findViewById(R.id.activity_reset_password_renew_tie);
        commitBTN = findViewById(R.id.activity_reset_password_renew_commit_btn);

        InputTextHelper.with(this)
                .addView(oldET)
                .addView(newET)
                .addView(reNewET)
                .setMain(commitBTN)
                .build();
        // Watchers are added only after all fields and layouts are bound, because each watcher
        // reads the other fields and sets errors on other layouts.
        initWatcher();
        setOnClickListener(commitBTN);
    }

    /**
     * Each flag holds its field's validity as last judged by the watchers; all start false, and
     * commit is enabled only when all three are true.
     */
    boolean isOldSuccess = false;
    boolean isNewSuccess = false;
    boolean isReNewSuccess = false;

    private void initWatcher() {
        oldET.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked for the old password, and trimming makes a field of
                // spaces count as empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    oldTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_old_hint)
                    );
                    isOldSuccess = false;
                } else {
                    oldTIL.setError(null);
                    isOldSuccess = true;
                }
                // This runs on every edit of the old field too, so clearing it disables commit
                // even when both new fields are valid.
                commitBTN.setEnabled(
                        isOldSuccess && isNewSuccess && isReNewSuccess
                );
            }
        });
        newET.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The checks run in a fixed order and the first failure wins: empty, same as old,
                // different from a filled repeat, length outside 7 to 20 after trimming, then a
                // PatternUtils.wordsFilter result below 3.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    newTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_new_hint)
                    );
                    isNewSuccess = false;
                } else if (!TextUtils.isEmpty(oldET.getText().toString().trim()) && oldET.getText().toString().trim().equals(s.toString().trim())) {
                    newTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_same_hint)
                    );
                    isNewSuccess = false;
                } else if (!TextUtils.isEmpty(reNewET.getText().toString().trim()) && !reNewET.getText().toString().trim().equals(s.toString().trim())) {
                    newTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_not_same_hint)
                    );
                    isNewSuccess = false;
                } else if (s.toString().trim().length() < 7 || s.toString().trim().length() > 20) {
                    newTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_length_error)
                    );
                    isNewSuccess = false;
                } else {
                    // wordsFilter receives the untrimmed text, unlike the length check above.
                    if (PatternUtils.wordsFilter(s.toString()) < 3) {
                        newTIL.setError(
                                ResourcesUtil.getString(R.string.reset_password_input_hard_error)
                        );
                        isNewSuccess = false;
                    } else {
                        // A valid new entry clears the repeat field's error and, if the repeat is
                        // filled, marks it valid too, because the mismatch check above already
                        // showed the two are equal.
                        newTIL.setError(null);
                        reNewTIL.setError(null);
                        isNewSuccess = true;
                        isReNewSuccess = !TextUtils.isEmpty(reNewET.getText().toString().trim());
                    }
                }
                // This is the same condition as in the old field's watcher: enabled only when all
                // three flags are true.
                commitBTN.setEnabled(
                        !isOldSuccess || !isNewSuccess || !isReNewSuccess ? false : true
                );
            }
        });
        reNewET.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // These checks mirror the new field's, with the mismatch test made against newET.
                // Each watcher reacts only to its own field, so the other flags keep their last
                // values until those fields are edited.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    reNewTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_new_hint)
                    );
                    isReNewSuccess = false;
                } else if (!TextUtils.isEmpty(oldET.getText().toString().trim()) && oldET.getText().toString().trim().equals(s.toString().trim())) {
                    reNewTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_same_hint)
                    );
                    isReNewSuccess = false;
                } else if (!TextUtils.isEmpty(newET.getText().toString().trim()) && !newET.getText().toString().trim().equals(s.toString().trim())) {
                    reNewTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_not_same_hint)
                    );
                    isReNewSuccess = false;
                } else if (s.toString().trim().length() < 7 || s.toString().trim().length() > 20) {
                    reNewTIL.setError(
                            ResourcesUtil.getString(R.string.reset_password_input_length_error)
                    );
                    isReNewSuccess = false;
                } else {
                    if (PatternUtils.wordsFilter(s.toString()) < 3) {
                        reNewTIL.setError(
                                ResourcesUtil.getString(R.string.reset_password_input_hard_error)
                        );
                        isReNewSuccess = false;
                    } else {
                        // Passing here means the repeat equals any filled new entry, so both
                        // fields are marked valid and both errors are cleared without the new
                        // field's watcher running.
                        newTIL.setError(null);
                        reNewTIL.setError(null);
                        isNewSuccess = true;
                        isReNewSuccess = true;
                    }
                }
                commitBTN.setEnabled(
                        !isOldSuccess || !isNewSuccess || !isReNewSuccess ? false : true
                );
            }
        });
    }

    @Override
    protected void initData() {
        // Assumes the data manager already holds user info with a login bean.
        mUserAccount = mDataManager.getUserInfo().getLoginBean().getAccount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_reset_password_renew_commit_btn) {
            // No checks are repeated here; this relies on the watchers' flags having enabled the
            // button, and the repeated entry is sent as the new password.
            mLoginController.updatePassword(
                    oldET.getText().toString().trim(),
                    reNewET.getText().toString().trim()
            );
        }
    }

    @Override
    public void updatePasswordSuccess(String newPassword) {
        onConfirm("密码已修改");
        // The delay lets the confirmation show; newPassword is the value handed back by the
        // presenter.
        postDelayed(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("USER_ACCOUNT", mUserAccount);
            bundle.putString("USER_PASSWORD", newPassword);
            mOpenApplicationManager.openActivity(LoginActivity.class, bundle, true);
            finish();
        }, 1500);
    }
}
