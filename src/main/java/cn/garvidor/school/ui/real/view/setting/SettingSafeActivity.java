/*
 * Shows the security settings screen with gesture-lock and fingerprint switches, and rows for
 * gesture editing and password reset. initView binds views and listeners and registers for login
 * changes; initData copies the stored user info into the switches. A user toggle of the gesture
 * switch opens GestureLockActivity. A fingerprint toggle first checks the device through
 * FingerprintIdentify before opening FingerPrintActivity. Result codes from either screen force
 * the matching switch on or off, and initData then resyncs from stored info; the auto-change flags
 * are lowered around each programmatic setChecked so that only user toggles start a flow.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.garvidor.fingerprint.FingerprintIdentify;
import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.user.ResetPasswordActivity;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.layout.SettingBar;
import cn.garvidor.school.widget.view.SwitchButton;

public final class SettingSafeActivity extends AbsActivity implements
        SwitchButton.OnCheckedChangeListener
        , LoginStateChangeObserver {

    private FingerprintIdentify mFingerprintIdentify;

    private SwitchButton mGestureSb;
    private SwitchButton mFingerSB;
    private SettingBar mGestureSettingBar;

    private LinearLayout mGestureLL;
    private LinearLayout mFingerLL;

    /**
     * True means a check change came from the user and may open a lock screen. Code that sets a
     * switch lowers the flag first and restores it after, or later user toggles would open
     * nothing.
     */
    private boolean mIsGestureAutoChange = true;
    private boolean mIsFingerAutoChange = true;

    // 指纹错误信息
    private String mFingerErrorMessage = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_setting_safe;
    }

    @Override
    protected void initView() {
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);

        mFingerSB = findViewById(R.id.activity_setting_safe_finger_sb);
        mFingerSB.setColor(ResourcesUtil.getColor(R.color.colorPrimary), ResourcesUtil.getColor(R.color.colorPrimary));
        mGestureSb = findViewById(R.id.activity_setting_safe_gesture_sb);
        mGestureSb.setColor(ResourcesUtil.getColor(R.color.colorPrimary), ResourcesUtil.getColor(R.color.colorPrimary));

        mGestureSettingBar = findViewById(R.id.activity_setting_safe_gesture_SettingBar);

        mFingerLL = findViewById(R.id.activity_setting_safe_finger_hint_ll);
        mGestureLL = findViewById(R.id.activity_setting_safe_gesture_hint_ll);

        setOnClickListener(R.id.activity_setting_safe_update_password_sb, R.id.activity_setting_safe_gesture_SettingBar);

        mFingerSB.setOnCheckedChangeListener(this);
        mGestureSb.setOnCheckedChangeListener(this);
        
        mFingerprintIdentify = null;
        // Helper consulted in onCheckedChanged for hardware, enrolment and readiness before
        // FingerPrintActivity is opened.
        mFingerprintIdentify = new FingerprintIdentify(this);
    }

    @Override
    protected void initData() {
        // Flags go down so that setChecked here, if it notifies the listener, only adjusts
        // visibility and stored state.
        mIsGestureAutoChange = false;
        mIsFingerAutoChange = false;

        UserInfoBean mUserInfoBean = mDataManager.getUserInfo();

        mFingerSB.setChecked(mUserInfoBean.isSetFingerPassword());
        // On exactly when a non-empty gesture password is stored.
        mGestureSb.setChecked(!mUserInfoBean.getGestureLockPassword().isEmpty());

        mIsFingerAutoChange = true;
        mIsGestureAutoChange = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_safe_gesture_SettingBar: {
                Intent intent = new Intent(this, GestureLockActivity.class);
                intent.putExtra("GESTURE_LOCK_ACTION", "ACTION_EDIT");
                // Editing shares startGestureActivity's result handling, so the switch is resynced
                // when the editor closes.
                startGestureActivity(intent);
                break;
            }
            case R.id.activity_setting_safe_update_password_sb: {
                mOpenApplicationManager.openActivity(ResetPasswordActivity.class, false);
                break;
            }
            default:
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.activity_setting_safe_gesture_sb: {
                // Visibility follows the switch for user and programmatic changes alike: the
                // settings row while on, the hint while off.
                mGestureSettingBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mGestureLL.setVisibility(isChecked ? View.GONE : View.VISIBLE);

                if (mIsGestureAutoChange) {
                    Intent intent = new Intent(this, GestureLockActivity.class);
                    if (isChecked) {
                        intent.putExtra("GESTURE_LOCK_ACTION", "ACTION_OPEN");
                    } else {
                        intent.putExtra("GESTURE_LOCK_ACTION", "ACTION_CLOSE");
                    }
                    // startGestureActivity's result handling decides the switch's final state.
                    startGestureActivity(intent);
                }
                break;
            }
            case R.id.activity_setting_safe_finger_sb: {

                mFingerErrorMessage = " ";
                mFingerLL.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // Stores the requested state right away, before any device check or verification
                // has run.
                mDataManager.setUserInfo(mDataManager.getUserInfo().setSetFingerPassword(isChecked));

                if (mIsFingerAutoChange) {

                    // The three device checks run in order and stop at the first failure, each
                    // with its own warning: no hardware, then no enrolled fingerprint, then not
                    // ready. FingerPrintActivity is opened only when all three pass.
                    if (!mFingerprintIdentify.isHardwareEnable()) {
                        mFingerErrorMessage = "当前手机硬件不支持！";
                        onWarning("当前手机硬件不支持！");
                    } else if (!mFingerprintIdentify.isRegisteredFingerprint()) {
                        mFingerErrorMessage = "当前手机还未注册指纹！";
                        onWarning("当前手机还未注册指纹！");
                    } else if (!mFingerprintIdentify.isFingerprintEnable()) {
                        mFingerErrorMessage = "当前手机指纹设备还未准备好！";
                        onWarning("当前手机指纹设备还未准备好！");
                    } else {
                        Intent intent = new Intent(this, FingerPrintActivity.class);
                        if (isChecked) {
                            intent.putExtra("FINGER_PRINT_LOCK_ACTION", "ACTION_OPEN");
                        } else {
                            intent.putExtra("FINGER_PRINT_LOCK_ACTION", "ACTION_CLOSE");
                        }
                        startFingerPrintActivity(intent);
                    }
                    if (!mFingerErrorMessage.isEmpty()) {
                        // The flag is lowered around setChecked(false) so that resetting the
                        // switch cannot open another verification screen.
                        mIsFingerAutoChange = false;
                        mFingerSB.setChecked(false);
                        mIsFingerAutoChange = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Opens FingerPrintActivity and maps its result: 5001 or 5004 force the switch on, 5002 or
     * 5003 force it off, and any other code leaves it. initData then re-reads the stored user
     * info, whatever the code.
     */
    private void startFingerPrintActivity(Intent intent) {
        startActivityForResult(intent, (resultCode, data) -> {
            switch (resultCode) {
                case 5001:
                case 5004: {
                    mIsFingerAutoChange = false;
                    mFingerSB.setChecked(true);
                    mIsFingerAutoChange = true;
                    break;
                }
                case 5002:
                case 5003: {
                    mIsFingerAutoChange = false;
                    mFingerSB.setChecked(false);
                    mIsFingerAutoChange = true;
                    break;
                }
                default:
                    break;
            }
            initData();
        });
        // Applies the slide-up entry animation to the screen just launched.
        overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
    }

    /**
     * Opens GestureLockActivity for open, close or edit and maps its result: 4001, 4004, 4005 and
     * 4006 force the switch on, 4002 and 4003 force it off. For example, a 4003 after an open
     * request leaves the switch off. initData runs afterwards in every case.
     */
    private void startGestureActivity(Intent intent) {
        startActivityForResult(intent, (resultCode, data) -> {
            switch (resultCode) {
                case 4001:
                case 4004:
                case 4005:
                case 4006: {
                    mIsGestureAutoChange = false;
                    mGestureSb.setChecked(true);
                    mIsGestureAutoChange = true;
                    break;
                }
                case 4002:
                case 4003: {
                    mIsGestureAutoChange = false;
                    mGestureSb.setChecked(false);
                    mIsGestureAutoChange = true;
                    break;
                }
                default:
                    break;
            }
            initData();
        });
        overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
    }

    @Override
    public void updateLoginStateChangeStatus(Object object, LoginSuccessBean loginSuccessBean) {
        initData();
    }
}
