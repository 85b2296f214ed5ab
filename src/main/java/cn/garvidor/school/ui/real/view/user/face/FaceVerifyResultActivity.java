/*
 * Shows one of three face verification outcomes, chosen by the FACE_VERIFY_RESULT extra that start
 * stores together with an image path. initData reads both extras, sets the title and reveals the
 * matching panel. onClick then either sends the typed account number and the base64-encoded image
 * to the login presenter created in addPresenters, or opens FaceVerifyActivity or LoginActivity
 * and closes this screen. When the activity is destroyed, it deletes the files in the external
 * folder named after today's date.
 */
package cn.garvidor.school.ui.real.view.user.face;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.DebugLog;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.InputTextHelper;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.utils.DateUtil;
import cn.garvidor.school.utils.FileUtils;
import cn.garvidor.school.widget.view.ClearEditText;

import com.hjq.bar.TitleBar;

import java.io.File;
import java.util.Date;
import java.util.Objects;

public final class FaceVerifyResultActivity extends AbsActivity implements ILoginContract.IView {

    /**
     * 安全验证图片
     */
    private LinearLayout mFaceLoginVerifyLL;
    /**
     * 验证失败
     */
    private LinearLayout mFaceVerifyFailedLL;
    /**
     * 登录失败
     */
    private LinearLayout mFaceLoginFailedLL;

    /**
     * 标题
     */
    private TitleBar mTitleBar;
    /**
     * 账号控件
     */
    private ClearEditText mAccountET;
    /**
     * 登录按钮
     */
    private AppCompatTextView mConfirmTV;

    /**
     * 头像校验结果类型
     */
    public static final String FACE_LOGIN_VERIFY = "FACE_LOGIN_VERIFY";
    /**
     * Holds the FACE_VERIFY_RESULT extra; only the three constants below select a panel, and any
     * other value falls to the default branch, which shows nothing.
     */
    private String mVerifyType = "";
    /** 安全验证 */
    public static final String FACE_LOGIN_VERIFY_TITLE = "安全验证";

    private ILoginContract.Presenter mLoginController;

    /**
     * 验证失败
     */
    public static final String FACE_VERIFY_FAILED = "FACE_VERIFY_FAILED";
    public static final String FACE_VERIFY_FAILED_TITLE = "验证失败";
    /**
     * 登录失败
     */
    public static final String FACE_LOGIN_FAILED = "FACE_LOGIN_FAILED";
    public static final String FACE_LOGIN_FAILED_TITLE = "登录失败";

    /**
     * Path of the captured face image from the intent; onClick reads this file and base64-encodes
     * it for faceLogin.
     */
    private String mImgPath = "";

    /**
     * Passes an empty type, so initData reaches finish: with "" isEmpty is true, and the switch
     * then lands in default.
     */
    public static void start(Context context) {
        start(context, "", "");
    }

    @DebugLog
    public static void start(Context context, String type, String imagePath) {
        context.startActivity(new Intent(context, FaceVerifyResultActivity.class)
                .putExtra("FACE_VERIFY_RESULT", type)
                .putExtra("FACE_VERIFY_IMG_PATH", imagePath)
        );
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The presenter is created and registered here, before onClick can use it for faceLogin.
        mLoginController = new LoginContractImpl();
        addToPresenters(mLoginController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_face_verify_result;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.mTitleBar);
        mFaceLoginVerifyLL = findViewById(R.id.face_login_verify_ll);
        mFaceLoginFailedLL = findViewById(R.id.face_login_failed_ll);
        mFaceVerifyFailedLL = findViewById(R.id.face_verify_failed_ll);
        mAccountET = findViewById(R.id.face_verify_account_cet);
        mConfirmTV = findViewById(R.id.activity_login_commit_tv);
        // These four ids are the only clicks onClick handles.
        setOnClickListener(R.id.activity_login_commit_tv, R.id.face_confirm_tv, R.id.face_other_login_tv, R.id.verify_again_tv);

        InputTextHelper.with(this)
                .addView(mAccountET)
                .setMain(mConfirmTV)
                .build();
    }

    @Override
    protected void initData() {
        mVerifyType = getIntent().getStringExtra("FACE_VERIFY_RESULT");
        mImgPath = getIntent().getStringExtra("FACE_VERIFY_IMG_PATH");
        // finish does not return, so execution still enters the switch; an empty type matches no
        // case and leaves every panel hidden.
        if (TextUtils.isEmpty(mVerifyType)) {
            finish();
        }
        switch (mVerifyType) {
            case FACE_LOGIN_VERIFY:
                // When the photo is missing, a dialog is shown on top of the verify panel, which
                // is still made visible below. Confirm opens a new face scan in "FACE_LOGIN" mode
                // without closing this screen, and cancel closes it.
                if (TextUtils.isEmpty(mImgPath)) {
                    new MessageDialog.Builder(this)
                            .setMessage("照片缺失，请重新刷脸登录？")
                            .setConfirm(getString(R.string.common_confirm))
                            .setCancel(getString(R.string.common_cancel))
                            .setCanceledOnTouchOutside(false)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    FaceVerifyActivity.start(FaceVerifyResultActivity.this, "FACE_LOGIN");
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    finish();
                                }
                            })
                            .show();
                }

                mTitleBar.setTitle(FACE_LOGIN_VERIFY_TITLE);
                mFaceLoginVerifyLL.setVisibility(View.VISIBLE);
                break;
            case FACE_LOGIN_FAILED:
                mTitleBar.setTitle(FACE_LOGIN_FAILED_TITLE);
                mFaceLoginFailedLL.setVisibility(View.VISIBLE);
                break;
            case FACE_VERIFY_FAILED:
                mTitleBar.setTitle(FACE_VERIFY_FAILED_TITLE);
                mFaceVerifyFailedLL.setVisibility(View.VISIBLE);
                // Only the verification-failed case sets a result (code 101), for a caller that
                // started this screen for a result.
                setResult(101);
                break;
            default:break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but the ids are distinct, so at most one branch runs per
        // click.
        if (v.getId() == R.id.activity_login_commit_tv) {
            if (TextUtils.isEmpty(mAccountET.getText())) {
                toast("请输入学工号");
                return;
            }
            // An empty account is stopped above with a toast; the account text and the encoded
            // image file go to the presenter together.
            mLoginController.faceLogin(mAccountET.getText().toString(), FileUtils.fileToBase64(new File(mImgPath)));
        }
        //您的头像与该账号不匹配,用该账号安全登录
        if (v.getId() == R.id.face_confirm_tv) {
            // Starts a new scan in "FACE_LOGIN" mode, then finishes so this result screen does not
            // stay on the back stack.
            FaceVerifyActivity.start(this, "FACE_LOGIN");
            finish();
        }
        //使用其他方式登录
        if (v.getId() == R.id.face_other_login_tv) {
            LoginActivity.start(this);
            finish();
        }
        //再次验证，点击后，返回重新进入FaceVerifyActivity
        if (v.getId() == R.id.verify_again_tv) {
            // "FACE_VERIFY" mode sends the user back to verification instead of login.
            FaceVerifyActivity.start(this, "FACE_VERIFY");
            finish();
        }
    }

    @Override
    public boolean isSwipeEnable() {
        // Swipe-back is turned off, so the screen closes only through finish or the buttons.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Lists the app's external folder whose name is today's date string from DateUtil; if
        // listFiles gives null, requireNonNull throws here, before the loop and before
        // super.onDestroy.
        File[] files = getActivity().getExternalFilesDir(DateUtil.dateToString(new Date())).listFiles();
        Objects.requireNonNull(files);
        for (File file : files) {
            // Deletes only the direct entries; File.delete does not remove a non-empty subfolder.
            file.delete();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including those from onClick and the dialog's cancel, uses this slide-down
        // exit animation.
        overridePendingTransition(R.anim.anim_activity_none, R.anim.bottom_out_window);
    }
}
