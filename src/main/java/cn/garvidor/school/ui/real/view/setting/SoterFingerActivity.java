/*
 * Runs one fingerprint check through SoterManager for the action named in the
 * FINGER_PRINT_LOCK_ACTION extra: verify, turn fingerprint unlock on, or turn it off. initData
 * reads the action and the user info and registers a SoterListener. onResume then calls initEvent,
 * which presets a failure result code, styles the screen and starts openFinger or verifyFinger.
 * The listener's callbacks set the final code (5001 to 5004) for the calling settings screen, show
 * a message and close through postFinish, which detaches the listener first. onStop cancels a
 * running check, and the next onResume starts a new one.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;

import com.hjq.bar.TitleBar;
import com.tortano.soter.SoterListener;
import com.tortano.soter.SoterManager;

public class SoterFingerActivity extends AbsActivity implements LoginStateChangeObserver{

    /**
     * Accepted values of the FINGER_PRINT_LOCK_ACTION extra. With any other non-empty value,
     * initEvent starts no check.
     */
    public static final String ACTION_VERIFY = "ACTION_VERIFY";
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    public static final String ACTION_OPEN = "ACTION_OPEN";

    private String mActionState;

    private int mMaxTryNum = 4;

    /**
     * Read in initData; the OPEN branch clears its gesture password when fingerprint unlock is
     * turned on.
     */
    private UserInfoBean mUserInfoBean;

    private TitleBar mTitleBar;
    private AppCompatImageView mBackgroundIV;
    private AppCompatTextView mNumberTV;
    private AppCompatTextView mMessageTV;

    private SoterManager mSoterManager;
    private SoterListener mSoterListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soter_finger;
    }

    @Override
    protected void initView() {
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);

        // initData writes texts to these views, so they must be bound before it runs.
        mTitleBar = findViewById(R.id.activity_safe_finger_print_TitleBar);
        mBackgroundIV = findViewById(R.id.activity_safe_finger_print_bg_iv);
        mMessageTV = findViewById(R.id.activity_safe_finger_print_message_tv);
        mNumberTV = findViewById(R.id.activity_safe_finger_print_number_tv);

    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the running check when the screen is hidden; onResume starts a fresh one through
        // initEvent.
        mSoterManager.cancelVerify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initEvent();
    }

    @Override
    protected void initData() {

        mUserInfoBean = mDataManager.getUserInfo();

        SoterManager.getInstance().init(getApplicationContext());
        mSoterManager = SoterManager.getInstance();

        mActionState = getIntent().getStringExtra("FINGER_PRINT_LOCK_ACTION");
        // With no action there is nothing to do, so the screen closes before the listener is
        // built.
        if (TextUtils.isEmpty(mActionState)) {
            finish();
            return;
        }
        mSoterListener = new SoterListener() {
            @Override
            public void fingerOpenResult(boolean isOpen) {
                fingerVerifyResult(isOpen);
            }

            @Override
            public void fingerCloseResult(boolean isClose) {
                // Reports 5003, which SettingSafe2Activity maps to switch off, then confirms and
                // closes after two seconds.
                setResult(5003);
                onConfirm("验证成功！指纹解锁已关闭！");
                postFinish(2000);
            }

            @Override
            public void fingerVerifyResult(boolean success) {
                if (success) {
                    // VERIFY finishes at once without setting a code, and OPEN reports 5001. CLOSE
                    // does not finish yet: it asks SoterManager to remove the fingerprint, and the
                    // outcome arrives in fingerCloseResult.
                    switch (mActionState) {
                        case ACTION_VERIFY: {
                            postFinish(0);
                            break;
                        }
                        case ACTION_OPEN: {
                            setResult(5001);
                            // Fingerprint and gesture unlock are kept exclusive: turning
                            // fingerprint on clears any stored gesture password.
                            if (mUserInfoBean.getGestureLockPassword().isEmpty()) {
                                onConfirm("验证成功！");
                            } else {
                                mDataManager.setUserInfo(mUserInfoBean.setGestureLockPassword(""));
                                onConfirm("验证成功！手势解锁已关闭！");
                            }
                            postFinish(2000);
                            break;
                        }
                        case ACTION_CLOSE: {
                            mSoterManager.closeFinger();
                            break;
                        }
                        default:
                    }
                } else {
                    // 取消指纹登录
                    mMessageTV.setText("验证失败!");
                    mNumberTV.setText("请重新登录并开启指纹验证!");
                    // A failed verify or close notifies login observers with a null bean and this
                    // listener as source. A failed open does not, and keeps the 5002 preset by
                    // initEvent.
                    if (!ACTION_OPEN.equals(mActionState))
                        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
                    onError("验证失败!\n请重新登录并开启指纹验证!");
                    postFinish(2000);
                }
            }

            @Override
            public void notMatching() {
                mMessageTV.setText("再试一次");
                // Rotates the text up to 15 degrees about its centre; CycleInterpolator(5) gives
                // five back-and-forth swings in 400 ms, 80 ms each.
                Animation shake = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shake.setInterpolator(new CycleInterpolator(5));
                shake.setDuration(400);
                mMessageTV.startAnimation(shake);
            }

            @Override
            public void fingerLocked() {
                // Lockout keeps the preset failure codes: 5002 for open, so the settings switch
                // goes off, and 5004 for close, so it stays on. During verify, login observers are
                // notified instead.
                switch (mActionState) {
                    case ACTION_OPEN: {
                        setResult(5002);
                        break;
                    }
                    case ACTION_CLOSE: {
                        setResult(5004);
                        break;
                    }
                    case ACTION_VERIFY: {
                        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
                        break;
                    }
                    default:
                }

                mMessageTV.setText("无法验证!");
                mNumberTV.setText("设备被锁定!请稍后重试！");
                onError("设备被锁定！请稍后重试！");
                postFinish(2000);
            }

        };

        mSoterManager.setSoterListener(mSoterListener);

        mMessageTV.setText("请验证指纹");
        mNumberTV.setText("");

    }

    private void initEvent() {
        switch (mActionState) {
            // Verify mode hides the title bar over a dimmed background, and onBackPressed keeps it
            // from being dismissed with back.
            case ACTION_VERIFY: {
                // 隐藏标题栏
                mTitleBar.setVisibility(View.GONE);
                mBackgroundIV.setImageResource(R.color.black40);

                getStatusBarConfig().statusBarDarkFont(true).init();

                mSoterManager.verifyFinger();

                break;
            }
            case ACTION_CLOSE: {

                // Preset before the check starts, so leaving early reports 5004 and keeps
                // fingerprint unlock on in the settings screen; fingerCloseResult replaces it with
                // 5003.
                setResult(5004);

                // 显示标题栏
                mBackgroundIV.setImageResource(R.color.white);
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setTitle("关闭指纹验证");

                getStatusBarConfig().statusBarDarkFont(false).init();

                mSoterManager.verifyFinger();

                break;
            }
            case ACTION_OPEN: {

                // Leaving early reports 5002, so the settings switch goes off; a successful open
                // replaces it with 5001.
                setResult(5002);

                // 显示标题栏
                mTitleBar.setVisibility(View.VISIBLE);
                mBackgroundIV.setImageResource(R.color.white);
                mTitleBar.setTitle("开启指纹验证");

                getStatusBarConfig().statusBarDarkFont(false).init();

                mSoterManager.openFinger();

                break;
            }
            default:
        }
    }

    private void postFinish(long delayMillis) {
        // Detaching the listener before the delay stops further callbacks from changing the result
        // or texts while the message is shown.
        mSoterManager.cancelVerify();
        mSoterManager.removeSoterListener(mSoterListener);
        postDelayed(this::finish, delayMillis);
    }

    @Override
    public void finish() {
        super.finish();
        // Slide-down exit, matching the slide-up entry used by the settings screens.
        overridePendingTransition(R.anim.anim_activity_none, R.anim.bottom_out_window);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only in verify mode, so back cannot skip the check; other modes close
        // with their preset result.
        if (!mActionState.equals(ACTION_VERIFY))
            super.onBackPressed();
    }

    /**
     * No-op: the login broadcasts this screen sends on failure or lockout have no effect here.
     */
    @Override
    public void updateLoginStateChangeStatus(Object object, LoginSuccessBean loginSuccessBean) {

    }
}
