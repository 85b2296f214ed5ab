/*
 * Collects a phone number and an SMS code for device verification and hands both network steps to
 * a LoginContractImpl presenter. The presenter reports back through the getVerificationCodeSuccess
 * and verifyVerificationCodeSuccess callbacks. The account and valid code from the launching
 * Intent are read in initData and reused in those calls. After a code is sent, a sixty-second
 * countdown on the send label blocks repeated requests.
 */
package cn.garvidor.school.ui.real.view.user;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;

/**
 * 设备验证：登录返回 9998 时由登录页打开（extras USER_ACCOUNT、VALID_CODE）。
 * 用户填写手机号获取短信验证码，验证通过即视为登录成功，以 1001 返回。
 */
public final class VerificationActivity extends AbsActivity implements ILoginContract.IView {

    /** 重新获取验证码的等待秒数 */
    private static final int RESEND_SECONDS = 60;

    /**
     * Created and registered with the base activity in addPresenters; every request from this
     * screen goes through it.
     */
    private ILoginContract.Presenter mLoginController;

    private AppCompatEditText mPhoneET;
    private AppCompatEditText mCodeET;
    private AppCompatTextView mSendTV;
    private AppCompatButton mCommitBTN;

    private String mValidCode;
    /**
     * Seconds left before another code may be requested; 0 means sending is allowed.
     */
    private int mRemain;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mLoginController = new LoginContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_verification;
    }

    @Override
    protected void initView() {
        mPhoneET = findViewById(R.id.activity_verification_phone_et);
        mCodeET = findViewById(R.id.activity_verification_code_et);
        mSendTV = findViewById(R.id.activity_verification_send_tv);
        mCommitBTN = findViewById(R.id.activity_verification_commit_btn);
        setOnClickListener(mSendTV, mCommitBTN);
    }

    @Override
    protected void initData() {
        // 验证成功后保存的登录信息使用此账号
        mLoginController.setAccount(getIntent().getStringExtra("USER_ACCOUNT"));
        // Passed unchanged with every verify request.
        mValidCode = getIntent().getStringExtra("VALID_CODE");
    }

    @Override
    public void onClick(View view) {
        // The phone field is read and trimmed for both buttons, so input of only spaces counts as
        // empty.
        String phone = mPhoneET.getText() == null ? "" : mPhoneET.getText().toString().trim();
        if (view == mSendTV) {
            // Taps during the countdown are ignored without a message.
            if (mRemain > 0) {
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                toast(R.string.verification_phone_hint);
                return;
            }
            mLoginController.getVerificationCode(phone);
        } else if (view == mCommitBTN) {
            String code = mCodeET.getText() == null ? "" : mCodeET.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast(R.string.verification_phone_hint);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                toast(R.string.verification_code_hint);
                return;
            }
            // The presenter is asked to verify only when both phone and code are non-empty.
            mLoginController.getVerifyVerificationCode(phone, code, mValidCode);
        }
    }

    @Override
    public void getVerificationCodeSuccess() {
        toast(R.string.verification_code_sent);
        // The countdown starts only after the server reports success, so a failed request leaves
        // sending available.
        mRemain = RESEND_SECONDS;
        countDown();
    }

    /**
     * Each call shows the current value, decrements it and reschedules itself one second later.
     * Starting at 60, the label shows 60, 59 … 1, and the call that finds 0 restores the send
     * label about 60 seconds after the first.
     */
    private void countDown() {
        if (mRemain <= 0) {
            mSendTV.setText(R.string.verification_send);
            return;
        }
        mSendTV.setText(getString(R.string.verification_resend_d, mRemain));
        mRemain--;
        postDelayed(this::countDown, 1000);
    }

    @Override
    public void verifyVerificationCodeSuccess() {
        // Returns result code 1001 to the caller and closes this screen.
        setResult(1001);
        finish();
    }
}
