/*
 * Login screen that collects an account and password, hands them to a login presenter, and reacts
 * to the presenter's success and error callbacks. Its inputs can be prefilled from a bundle extra,
 * and the account is shown and sent in upper case. Both password login and face login require the
 * agreement checkbox to be ticked, and face login also needs camera permission. After a short
 * delay it may register for keyboard events, which slide the form and logo up and back down.
 * Result code 1001 tells the caller that login succeeded.
 */
package cn.garvidor.school.ui.real.view.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.DebugLog;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.InputTextHelper;
import cn.garvidor.school.other.KeyboardWatcher;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.ui.real.view.user.face.FaceVerifyActivity;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.widget.listener.AllCapTransformationMethod;
import cn.garvidor.school.widget.view.ClearEditText;
import cn.garvidor.school.widget.view.PasswordEditText;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public final class LoginActivity extends AbsActivity implements
        ILoginContract.IView,
        KeyboardWatcher.SoftKeyboardStateListener{


    /**
     * Builds an explicit intent that carries the phone and password as string extras under the
     * keys "phone" and "password", then starts this screen from the given context.
     */
    @DebugLog
    public static void start(Context context, String phone, String password){
        Intent it = new Intent(context, LoginActivity.class);
        it.putExtra("phone", phone);
        it.putExtra("password", password);
        context.startActivity(it);
    }

    /**
     * Delegates with empty strings, so both extras are present but blank.
     */
    public static void start(Context context) {
        start(context, "", "");
    }

    /**
     * The logo is shrunk to mLogoScale and restored again over mAnimTime milliseconds, for example
     * from 1.0 to 0.8 over 300 ms when the keyboard opens.
     */
    private AppCompatImageView mLogoIV;
    /** logo缩放比例 */
    private final float mLogoScale = 0.8f;
    /** 动画时间 */
    private final int mAnimTime = 300;

    private LinearLayout mBodyLL;
    private ClearEditText mAccountET;
    // 密码输入框
    private PasswordEditText mPasswordET;
    private AppCompatCheckBox mAgreeCB;
    // 登录
    private AppCompatTextView mCommitTV, maHasProblemTV, mWeb1TV;// 忘记密码
    // 把界面顶上去的空白布局
    private View mBlankView;

    /**
     * Created in addPresenters, so it must exist before any click reaches onClick or it would be
     * null there.
     */
    private ILoginContract.Presenter mLoginController;

    private AppCompatTextView mFaceLoginTV;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The super call comes first so that presenters added by the base class are kept alongside
        // this one.
        mLoginController = new LoginContractImpl();
        addToPresenters(mLoginController);
    }

    @Override
    public boolean isSwipeEnable() {
        // Swipe-back is turned off for this screen.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_v2;
    }

    @Override
    protected void initView() {
        // The views are looked up here, then registered so that taps are routed into onClick, and
        // the two inputs are tied to the commit button through InputTextHelper.
        mLogoIV = findViewById(R.id.activity_login_logo_iv);
        mBodyLL = findViewById(R.id.activity_login_body_ll);
        mAccountET = findViewById(R.id.activity_login_account_et);
        mPasswordET = findViewById(R.id.activity_login_password_et);
        mCommitTV = findViewById(R.id.activity_login_commit_tv);
        maHasProblemTV = findViewById(R.id.activity_login_has_problem_tv);
        mBlankView = findViewById(R.id.activity_login_blank_v);
        mFaceLoginTV = findViewById(R.id.activity_login_face_tv);
        mAgreeCB = findViewById(R.id.agree_cb);
        mWeb1TV = findViewById(R.id.web_1_tv);
        // 设置点击监听
        setOnClickListener(mCommitTV,
                maHasProblemTV,
                mWeb1TV,
                mFaceLoginTV);
        // 设置EditText输入监听
        InputTextHelper.with(this)
                .addView(mAccountET)
                .addView(mPasswordET)
                .setMain(mCommitTV)
                .build();
    }

    @Override
    protected void initData() {
        // 判断是否显示了软键盘
        postDelayed(() -> {
            // 因为当界面上的空白布局显示了才代表当前弹出了软键盘
            if (mBlankView.getHeight() > mBodyLL.getHeight()) {
                // Registration happens only if, after the 500 ms delay, the blank spacer is taller
                // than the body layout; otherwise the keyboard callbacks below never fire.
                KeyboardWatcher.with(LoginActivity.this)
                        .setListener(LoginActivity.this);
            }

        }, 500);

        // A deep-link URI is only logged, and the account is not taken from it; the bundle extra
        // is read only when there is no URI.
        Uri data = getIntent().getData();
        Bundle extra = getIntent().getBundleExtra("ACTIVITY_BUNDLE_KEY");
        if (data != null){
            L.e("host = " + data.getHost() + " path = " + data.getPath() + " query = " + data.getQuery());
            String param = data.getQueryParameter("USER_ACCOUNT");
            L.e("param" + param);
            L.e("data" + data.toString());
        } else if (extra != null) {
            mAccount = extra.getString("USER_ACCOUNT");
            mPwd = extra.getString("USER_PASSWORD");
        }
        // The transformation only changes how the account is displayed, not the stored text, which
        // is why onClick upper-cases the text again before sending it.
        mAccountET.setTransformationMethod(new AllCapTransformationMethod());
        mAccountET.setText(mAccount);
        mPasswordET.setText(mPwd);
    }

    /**
     * These default to empty strings, so the inputs start blank when no bundle is supplied.
     */
    private String mAccount = "",mPwd = "";

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_commit_tv:
                // Login is refused with a warning until the privacy-policy box is ticked.
                if (!mAgreeCB.isChecked()) {
                    onWarning("请先阅读隐私政策并同意!");
                    return;
                }
                // 登录
                String account = mAccountET.getText().toString().toUpperCase();
                // The account is upper-cased before it is passed to both calls, so "ab12" is sent
                // as "AB12", matching what the field displays.
                mLoginController.setAccount(account);
                mLoginController.userLogin(account, mPasswordET.getText().toString());
                break;
            case R.id.activity_login_has_problem_tv:
            {
                // Opens the help page through the inherited app-opening manager, passing a
                // ModuleBean with a title, an address and a true flag.
                mOpenApplicationManager.openApp(new ModuleBean(getString(R.string.login_has_problem), "http://p.university.example/cas/self/appeal", true));
            }
            break;
            case R.id.web_1_tv:
            {
                // Opens the privacy-policy page the same way, with a fixed title.
                mOpenApplicationManager.openApp(new ModuleBean("隐私政策", "https://m.university.example/site/material/blankdetail?id=54", true));
            }
            break;
            case R.id.activity_login_face_tv:
                // Face login uses the same agreement gate as password login.
                if (!mAgreeCB.isChecked()) {
                    onWarning("请先阅读隐私政策并同意!");
                    return;
                }
                // Only the camera permission is checked and requested.
                List<String> permission = new ArrayList<>();
                permission.add("android.permission.CAMERA");
                if (XXPermissions.isGranted(this, permission)){
                    openFaceLogin();
                } else {
                    // When the permission is missing, a dialog that cannot be dismissed by tapping
                    // outside explains the need first. Only its confirm listener requests the
                    // permission, so choosing cancel simply closes the dialog.
                    new MessageDialog.Builder(getContext())
                            .setTitle("温馨提示")
                            .setMessage("为了进行人脸进行登录，需要获取您的相机或录制视频权限，请先授予相关权限！")
                            .setConfirm("确定")
                            .setCancel("取消")
                            .setCancelable(false)
                            .setListener(dialog -> XXPermissions.with(LoginActivity.this)
                                    .permission(permission)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            // Face login opens only if every requested permission
                                            // was granted; a denial leaves the user on this screen
                                            // with no message.
                                            if (allGranted){
                                                openFaceLogin();
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {

                                        }
                                    })).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 打开人脸登录
     */
    final void openFaceLogin(){
        // Passes the "FACE_LOGIN" mode to the face screen, then finishes this one so it is not
        // left underneath; finish also plays the slide-out animation.
        FaceVerifyActivity.start(this, "FACE_LOGIN");
        finish();
    }

    /**
     * {@link KeyboardWatcher.SoftKeyboardStateListener}
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // The gap below the body is the screen height minus the body's bottom edge. For example, a
        // 2000 px screen with the body ending at 1500 gives a 500 px gap, and an 800 px keyboard
        // then needs a 300 px shift. A keyboard of 500 px or less leaves everything in place.
        int dp = getResources().getDisplayMetrics().heightPixels;
        int[] location = new int[2];
        mBodyLL.getLocationOnScreen(location);
        int y = location[1] + mBodyLL.getHeight();
        int keyboard = dp - y;
        if (keyboardHeight > keyboard) {
            // 计算出软键盘的高度与 BodyLayout 底部的差值
            int offset = keyboardHeight - keyboard;
            // 如果发现需要偏移的偏移一定的高度，防止挡住 Logo 和输入框
            // 执行位移动画
            ObjectAnimator bodyAnimator = ObjectAnimator.ofFloat(mBodyLL,
                    "translationY",
                    0f,
                    -offset)
                    .setDuration(mAnimTime);
            bodyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            bodyAnimator.start();

            // The pivots are centred so the logo shrinks around its middle instead of its top-left
            // corner.
            mLogoIV.setPivotX(mLogoIV.getWidth() / 2f);
            // y轴上中心点
            mLogoIV.setPivotY(mLogoIV.getHeight() / 2f);

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimatorXAnimator =
                    ObjectAnimator.ofFloat(mLogoIV, "scaleX", 1f, mLogoScale);
            ObjectAnimator objectAnimatorYAnimator =
                    ObjectAnimator.ofFloat(mLogoIV, "scaleY", 1f, mLogoScale);

            // The logo moves up by the same offset as the body and scales from 1.0 to 0.8 at the
            // same time, so the two stay aligned.
            animatorSet.play(ObjectAnimator.ofFloat(mLogoIV, "translationY", 0f, -offset))
                    .with(objectAnimatorXAnimator)
                    .with(objectAnimatorYAnimator);
            animatorSet.setDuration(mAnimTime);
            animatorSet.start();
        }
    }

    /**
     * The body always animates back from its current translation to 0, which does nothing visible
     * if it was never moved.
     */
    @Override
    public void onSoftKeyboardClosed() {
        // 执行位移动画
        ObjectAnimator bodyAnimator = ObjectAnimator.ofFloat(mBodyLL,
                "translationY",
                mBodyLL.getTranslationY(),
                0f)
                .setDuration(mAnimTime);
        bodyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bodyAnimator.start();

        // The logo is restored only if it was moved; otherwise the scale animation would snap it
        // from 1.0 to 0.8 before growing it back.
        if (mLogoIV.getTranslationY() == 0f) {
            return;
        }
        // 计算中心点
        mLogoIV.setPivotX(mLogoIV.getWidth() / 2f);
        mLogoIV.setPivotY(mLogoIV.getHeight() / 2f);

        AnimatorSet animatorSet = new AnimatorSet();
        // X轴，Logo恢复原来大小
        ObjectAnimator objectAnimator2XAnimator =
                ObjectAnimator.ofFloat(mLogoIV, "scaleX", mLogoScale, 1f);
        // Y轴，Logo恢复原来大小
        ObjectAnimator objectAnimator2YAnimator =
                ObjectAnimator.ofFloat(mLogoIV, "scaleY", mLogoScale, 1f);
        // Y轴平移到原处
        animatorSet.play(ObjectAnimator.
                        ofFloat(mLogoIV, "translationY", mLogoIV.getTranslationY(), 0f))
                .with(objectAnimator2XAnimator)
                .with(objectAnimator2YAnimator);

        animatorSet.setDuration(mAnimTime);
        animatorSet.start();
    }

    @Override
    public void finish() {
        // The bottom slide-out transition applies to every finish path, including face login and
        // successful login.
        super.finish();
        // 退出时从底部滑出
        overridePendingTransition(R.anim.anim_activity_none, R.anim.bottom_out_window);
    }

    @Override
    public void userLoginSuccess() {
        // The result code is set right away, but finishing waits 1.5 s so the success message
        // stays visible.
        onConfirm("登录成功");
        setResult(1001);
        postDelayed(this::finish, 1500);
    }

    @Override
    public void userLoginError997() {
        // Both fields are cleared so the user has to type the credentials again.
        mAccountET.setText("");
        mPasswordET.setText("");
        onWarning("请重新输入账号密码");
    }

    @Override
    public void userLoginError998(String validCode) {
        // Opens the device verification screen only if the user confirms. It passes the
        // upper-cased account and the code from the presenter.
        new MessageDialog.Builder(this)
                .setMessage("当前设备需要进行验证登录，是否前往验证？")
                .setTitle("提示")
                .setCancel("取消")
                .setListener(dialog -> {
                    Intent it = new Intent(getActivity(), VerificationActivity.class);
                    it.putExtra("USER_ACCOUNT", mAccountET.getText().toString().toUpperCase());
                    it.putExtra("VALID_CODE", validCode);
                    // A verification result of 1001 is passed on as this screen's own 1001 result
                    // and closes the screen; any other result leaves the login screen open.
                    startActivityForResult(it, (resultCode, data) -> {
                        if (resultCode == 1001){
                            setResult(1001);
                            finish();
                        }
                    });
                    overridePendingTransition(R.anim.ios_in_window, R.anim.ios_out_window);
                }).create().show();
    }

    @Override
    public void userLoginError999() {
        // Only an error message is shown; the entered account and password are kept.
        onError("禁止登录");
    }
}
