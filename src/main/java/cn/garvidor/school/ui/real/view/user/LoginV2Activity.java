/*
 * Shows the login form, hands the entered account and password to an ILoginContract presenter, and
 * reacts to the presenter's view callbacks. Setup runs through the AbsActivity hooks:
 * addPresenters creates and registers the presenter, initView binds the widgets and the commit
 * button, and initData pre-fills the fields from the launching Intent. A success callback returns
 * result 1001 and closes the screen. The 998 callback can route through VerificationActivity, and
 * a 1001 result from it is passed on the same way.
 */
package cn.garvidor.school.ui.real.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.CheckNet;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.InputTextHelper;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.widget.listener.AllCapTransformationMethod;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * 登录页面
 */
@SuppressWarnings("all")
public final class LoginV2Activity extends AbsActivity implements ILoginContract.IView, MyTextWatcher {

    /*=====================布局控制=======================*/
    TextInputEditText mAccountTIE;
    TextInputLayout mAccountTIL;
    TextInputEditText mPasswordTIE;
    TextInputLayout mPasswordTIL;

    AppCompatButton mCommitBTN;
    AppCompatTextView mCopyRightBTN;

    /**
     * Both start empty, so the fields show nothing when the Intent carries neither a data Uri nor
     * the bundle extra; a bundle missing a key replaces them with null.
     */
    private String mAccount = "";
    private String mPwd = "";

    private ILoginContract.Presenter mLoginController;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        mLoginController = new LoginContractImpl();
        addToPresenters(mLoginController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_login;
    }

    @Override
    protected void initView() {
        // FLAG_SECURE keeps this window, which shows the password, out of screenshots and the
        // recent-apps preview.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        // findView has to run first, because the helper and the click listener below need the
        // bound widgets.
        findView();
        InputTextHelper.with(this)
                .addView(mAccountTIE)
                .addView(mPasswordTIE)
                .setMain(mCommitBTN)
                .build();
        setOnClickListener(mCommitBTN);
        getStatusBarConfig()
                .autoDarkModeEnable(true)
        ;
        mCopyRightBTN.setText(R.string.login_copy_right);
    }

    private void findView() {
        mAccountTIL = findViewById(R.id.activity_login_account_til);
        mAccountTIE = findViewById(R.id.activity_login_account_tie);

        mPasswordTIL = findViewById(R.id.activity_login_password_til);
        mPasswordTIE = findViewById(R.id.activity_login_password_tie);

        mCommitBTN = findViewById(R.id.activity_login_commit_btn);
        mCopyRightBTN = findViewById(R.id.activity_login_copy_right_hint_tv);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        Bundle bundle = getIntent().getBundleExtra("ACTIVITY_BUNDLE_KEY");

        // When a data Uri is present, its parts are only logged and the bundle extra is ignored
        // even if it is there.
        if (uri != null) {
            L.e("host = " + uri.getHost() + " path = " + uri.getPath() + " query = " + uri.getQuery());
            L.e("param" + uri.getQueryParameter("USER_ACCOUNT"));
            L.e("data" + uri.toString());
        } else if (bundle != null) {
            mAccount = bundle.getString("USER_ACCOUNT");
            mPwd = bundle.getString("USER_PASSWORD");
        }

        // The transformation changes only how the account is displayed, not the text getText
        // returns, so onClick upper-cases the value itself.
        mAccountTIE.setTransformationMethod(new AllCapTransformationMethod());
        mAccountTIE.setText(mAccount);
        mPasswordTIE.setText(mPwd);

    }

    @CheckNet
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == mCommitBTN) {
            // Upper-casing makes the sent account match what the field shows; for the input
            // "ab123", both setAccount and userLogin receive "AB123".
            String account = mAccountTIE.getText().toString().toUpperCase();
            mLoginController.setAccount(
                    account
            );
            mLoginController.userLogin(
                    account,
                    mPasswordTIE.getText().toString()
            );
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finishing, so it applies to every close, including
        // the delayed one after success.
        overridePendingTransition(
                R.anim.anim_activity_none,
                R.anim.bottom_out_window
        );
    }

    @Override
    public void userLoginSuccess() {
        onConfirm("登录成功");
        setResult(
                1001
        );
        // Closing is delayed 1500 ms so the confirmation stays visible before the screen leaves.
        postDelayed(() -> {
            finish();
        }, 1500);
    }

    @Override
    public void userLoginError997() {
        mAccountTIE.setText("");
        mPasswordTIE.setText("");
        onWarning("请重新输入账号密码");
    }

    @Override
    public void userLoginError998(String validCode) {
        // Verification starts only when the dialog is confirmed; the account is sent upper-cased
        // as in onClick, together with the code the presenter supplied.
        new MessageDialog.Builder(this)
                .setMessage("当前设备需要进行验证登录，是否前往验证？")
                .setTitle("提示")
                .setCancel("取消")
                .setListener(dialog -> {
                    Intent intent = new Intent(
                            getActivity(),
                            VerificationActivity.class
                    );
                    intent.putExtra("USER_ACCOUNT", mAccountTIE.getText().toString().toUpperCase());
                    intent.putExtra("VALID_CODE", validCode);
                    startActivityForResult(intent, (resultCode, data) -> {
                        // A 1001 result from verification counts as a login, so this screen passes
                        // the same code up and closes; any other result leaves it open for another
                        // try.
                        if (resultCode == 1001) {
                            setResult(
                                    1001
                            );
                            finish();
                        }
                    });
                    overridePendingTransition(
                            R.anim.ios_in_window,
                            R.anim.ios_out_window
                    );
                })
                .create().show();
    }

    @Override
    public void userLoginError999() {
        onError("频繁切换登录设备，请稍后再试");
    }

}
