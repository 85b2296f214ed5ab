/*
 * Runs a fingerprint check in one of three modes read from the intent extra
 * FINGER_PRINT_LOCK_ACTION: turning fingerprint unlock on, turning it off, or verifying the user.
 * initData sets up the screen for the mode, then initEvent starts a FingerprintIdentify session
 * whose listener callbacks decide the outcome. onStop and onResume pause and resume that session
 * while it exists. Each callback that ends the check calls postFinish, which cancels and drops the
 * session before a delayed finish. The caller gets numeric result codes, and running out of tries
 * sends a null login state through LoginStateManager.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.fingerprint.FingerprintIdentify;
import cn.garvidor.fingerprint.base.BaseFingerprint;
import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;

import com.hjq.bar.TitleBar;

/**
 *    desc   : 指纹验证
 */
@SuppressWarnings("unused")
public final class FingerPrintActivity extends AbsActivity implements LoginStateChangeObserver {

    /**
     * 开启：添加指纹解锁
     */
    public static final String ACTION_OPEN = "ACTION_OPEN";
    /**
     * 验证指纹解锁(取消)
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * 验证指纹解锁(跳转)
     */
    public static final String ACTION_VERIFY = "ACTION_VERIFY";

    /*------------------------------Widget-----------------------------------*/

    /**
     * 标题
     */
    private TitleBar mTitleBar;
    /**
     * 背景图
     */
    private AppCompatImageView mBackgroundIV;
    /**
     * 提示信息
     */
    private AppCompatTextView mMessageTV;
    /**
     * 剩余次数
     */
    private AppCompatTextView mNumberTV;

    /*------------------------------Params-----------------------------------*/

    /**
     * 最大验证次数
     */
    private int mMaxTryNum = 4;
    /**
     * 验证类型
     */
    private String mActionState;
    /**
     * 指纹核心类
     */
    private FingerprintIdentify mFingerprintIdentify;

    /*------------------------------Other-----------------------------------*/

    /**
     * 用户信息
     */
    private UserInfoBean mUserInfoBean;

    /*------------------------------Functional Function-----------------------------------*/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_finger_print;
    }

    @Override
    protected void initView() {
        // UI更新
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        // 标题
        mTitleBar = findViewById(R.id.activity_safe_finger_print_TitleBar);
        // 背景图片
        mBackgroundIV = findViewById(R.id.activity_safe_finger_print_bg_iv);
        // 提示信息内容
        mMessageTV = findViewById(R.id.activity_safe_finger_print_message_tv);
        // 可用次数
        mNumberTV = findViewById(R.id.activity_safe_finger_print_number_tv);
    }

    @Override
    protected void onStop() {
        // Stops scanning whenever the screen leaves the foreground, for example on the Home key.
        // The null check covers the time before initEvent runs and after postFinish has dropped
        // the session.
        super.onStop();
        // 当按下HOME时，取消指纹识别！
        if (null != mFingerprintIdentify)
            mFingerprintIdentify.cancelIdentify();
    }

    @Override
    protected void onResume() {
        // Restarts the scan that onStop cancelled. Nothing happens when no session exists.
        super.onResume();
        // 如果注册了指纹识别并且指纹识别被取消了，那么从新开始指纹识别！
        if (null != mFingerprintIdentify)
            mFingerprintIdentify.resumeIdentify();
    }

    /**
     * Relies on the views looked up in initView. A missing or empty action closes the screen at
     * once without starting a session, so mFingerprintIdentify stays null and the lifecycle hooks
     * skip it.
     */
    @Override
    protected void initData() {
        mUserInfoBean = mDataManager.getUserInfo();
        // 读取验证类型
        mActionState = getIntent().getStringExtra("FINGER_PRINT_LOCK_ACTION");
        // 参数结果参数是否传递
        if (TextUtils.isEmpty(mActionState)) {
            finish();
            return;
        }
        // 根据不同动作，设置不同初始化数据
        switch (mActionState) {
            // 设置
            case ACTION_OPEN: {
                // Open and close first set a cancel code (5002 here, 5004 for close), so leaving
                // before a match reports that nothing changed. onSucceed later overwrites it with
                // 5001 or 5003. Verify sets no code.
                setResult(5002);
                mTitleBar.setVisibility(View.VISIBLE);
                mBackgroundIV.setImageResource(R.color.white);
                mTitleBar.setTitle("开启指纹验证");
                getStatusBarConfig().statusBarDarkFont(false).init();
                break;
            }
            // 验证
            case ACTION_VERIFY: {
                mTitleBar.setVisibility(View.GONE);
                mBackgroundIV.setImageResource(R.color.black40);
                getStatusBarConfig().statusBarDarkFont(true).init();
                break;
            }
            // 关闭
            case ACTION_CLOSE: {
                setResult(5004);
                mBackgroundIV.setImageResource(R.color.white);
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setTitle("关闭指纹验证");
                getStatusBarConfig().statusBarDarkFont(false).init();
                break;
            }
            default:
                break;
        }
        mMessageTV.setText("请验证指纹");
        mNumberTV.setText("");
        // 初始化事件
        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Replaces any earlier session with a new one bound to this activity. It is started with
        // mMaxTryNum (4) as the number of attempts before onFailed is reached.
        mFingerprintIdentify = null;
        // 初始化指纹模块
        mFingerprintIdentify = new FingerprintIdentify(this);
        // 启动指纹
        mFingerprintIdentify.startIdentify(mMaxTryNum, new BaseFingerprint.FingerprintIdentifyListener() {
            /**
             * 验证成功
             */
            @Override
            public void onSucceed() {
                // Open and close show a confirmation for two seconds before closing. Verify closes
                // with no delay.
                switch (mActionState) {
                    // 开启指纹验证
                    case ACTION_OPEN: {
                        // Turning fingerprint unlock on also clears any stored gesture password
                        // and saves the bean through mDataManager, so the two locks are not
                        // enabled together. The message tells the user which case happened.
                        setResult(5001);
                        // 验证指纹成功
                        if (mUserInfoBean.getGestureLockPassword().isEmpty()) {
                            onConfirm("验证成功！");
                        } else {
                            // 如果已有手势密码就清空
                            mDataManager.setUserInfo(mUserInfoBean.setGestureLockPassword(""));
                            onConfirm("验证成功！手势解锁已关闭！");
                        }
                        postFinish(2000L);
                        break;
                    }
                    // 关闭指纹验证
                    case ACTION_CLOSE: {
                        setResult(5003);
                        onConfirm("验证成功！指纹解锁已关闭！");
                        postFinish(2000L);
                        break;
                    }
                    case ACTION_VERIFY: {
                        // 处理成功
                        postFinish(0L);
                        break;
                    }
                    default:
                        break;
                }
            }

            /**
             * 验证失败，但还可以继续验证
             * @param canTryTimes                   剩余可用次数
             */
            @Override
            public void onNotMatch(int canTryTimes) {
                // Called after a wrong finger while tries remain. The hint shakes and the
                // remaining count reported by the library is shown.
                mMessageTV.setText("再试一次");
                // Rotates up to 15 degrees about the view's centre. CycleInterpolator(5) turns the
                // 400 ms run into five sine swings between -15 and +15 degrees, so the text shakes
                // rather than turns.
                Animation animation = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new CycleInterpolator(5));
                animation.setDuration(400);
                mMessageTV.startAnimation(animation);
                mNumberTV.setText("还剩下验证次数" + canTryTimes);
            }

            /**
             * 验证失败，且达到最大可用次数
             * @param isDeviceLocked               是否被系统锁定
             */
            @Override
            public void onFailed(boolean isDeviceLocked) {
                // All tries are used up. The session is stopped, login observers receive a null
                // login bean, and the error stays on screen for two seconds before closing.
                mMessageTV.setText("验证失败!");
                mNumberTV.setText("请重新登录并开启指纹验证!");
                mFingerprintIdentify.cancelIdentify();
                LoginStateManager.getInstance().updateLoginStateChangeStatus(this,null);
                onError("验证失败!\n请重新登录并开启指纹验证!");
                postFinish(2000L);
            }

            /**
             * 开始识别的时候设备被锁定了
             */
            @Override
            public void onStartFailedByDeviceLocked() {
                // The device refused to start a scan. Open and close restore their cancel codes,
                // while verify sends a null login bean to the observers, as a failed check does.
                switch (mActionState) {
                    case ACTION_CLOSE:
                        setResult(5004);
                        break;
                    case ACTION_OPEN:
                        setResult(5002);
                        break;
                    case ACTION_VERIFY:
                        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
                        break;
                    default:
                        break;
                }
                mMessageTV.setText("无法验证!");
                mNumberTV.setText("设备被锁定!请稍后重试！");
                // 重新开启指纹识别
                mFingerprintIdentify.resumeIdentify();
                onError("设备被锁定！请稍后重试！");
                postFinish(2000L);
            }
        });
    }

    /**
     * 延迟关闭页面
     *
     * @param delayMillis                   延迟时间
     */
    private void postFinish(long delayMillis) {
        // The session is cancelled and nulled before the delay, so onStop and onResume, which run
        // while the activity closes, find no session to touch. A delay of 0 still posts, so finish
        // runs on a later turn of the message loop.
        mFingerprintIdentify.cancelIdentify();
        mFingerprintIdentify = null;
        postDelayed(() -> {
            finish();
        }, delayMillis);
    }

    /**
     * Every exit path, including the early finish in initData, closes with the bottom-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_none, R.anim.bottom_out_window);
    }

    /**
     * In verify mode the back key is swallowed, so the check ends only through a listener
     * callback.
     */
    @Override
    public void onBackPressed() {
        if (!mActionState.equals(ACTION_VERIFY)) {
            super.onBackPressed();
        }
    }

    @Override
    public void updateLoginStateChangeStatus(Object observer, LoginSuccessBean loginSuccessBean) {
    }

}
