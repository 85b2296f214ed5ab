/*
 * Shows the security settings screen, where two switches turn the gesture lock and fingerprint
 * unlock on or off, and two rows open gesture editing and password reset. initView binds the views
 * and listeners and registers the screen for login changes. initData then sets both switches from
 * the stored user info. A user toggle launches GestureLockActivity or SoterFingerActivity with an
 * open or close action. The result code that comes back forces the switch on or off, and initData
 * then re-reads the stored state; the two auto-change flags are lowered around each programmatic
 * setChecked so that only user toggles start a flow.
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

import com.tortano.soter.SoterManager;

public final class SettingSafe2Activity extends AbsActivity implements
        SwitchButton.OnCheckedChangeListener
        , LoginStateChangeObserver {

    private FingerprintIdentify mFingerprintIdentify;

    private SwitchButton mGestureSb;
    private SwitchButton mFingerSB;
    private SoterManager mSoterManager;
    private SettingBar mGestureSettingBar;

    private LinearLayout mGestureLL;
    private LinearLayout mFingerLL;

    /**
     * While true, a check change counts as the user's and may launch a lock screen. Code that sets
     * a switch lowers the flag first and restores it right after; if a flag were left false, later
     * user toggles would open nothing.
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
        // Registering the screen makes updateLoginStateChangeStatus, and so initData, run after
        // each login change.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);

        mFingerSB = findViewById(R.id.activity_setting_safe_finger_sb);
        mFingerSB.setColor(ResourcesUtil.getColor(R.color.colorPrimary), ResourcesUtil.getColor(R.color.colorPrimary));
        mGestureSb = findViewById(R.id.activity_setting_safe_gesture_sb);
        mGestureSb.setColor(ResourcesUtil.getColor(R.color.colorPrimary), ResourcesUtil.getColor(R.color.colorPrimary));

        mGestureSettingBar = findViewById(R.id.activity_setting_safe_gesture_SettingBar);

        mFingerLL = findViewById(R.id.activity_setting_safe_finger_hint_ll);
        mGestureLL = findViewById(R.id.activity_setting_safe_gesture_hint_ll);

        // Only these two rows go through onClick; the switches report through onCheckedChanged
        // instead.
        setOnClickListener(R.id.activity_setting_safe_update_password_sb, R.id.activity_setting_safe_gesture_SettingBar);

        mFingerSB.setOnCheckedChangeListener(this);
        mGestureSb.setOnCheckedChangeListener(this);
        
        mFingerprintIdentify = null;
        mFingerprintIdentify = new FingerprintIdentify(this);
    }

    @Override
    protected void initData() {
        // Flags go down first so that if setChecked notifies the listener, it only updates
        // visibility and, for the fingerprint switch, stored state, without opening a lock screen.
        mIsGestureAutoChange = false;
        mIsFingerAutoChange = false;

        // Runs on every initData call, which also happens after each returning lock screen and
        // each login change.
        SoterManager.getInstance().init(getApplicationContext());
        mSoterManager = SoterManager.getInstance();

        UserInfoBean mUserInfoBean = mDataManager.getUserInfo();

        mFingerSB.setChecked(mUserInfoBean.isSetFingerPassword());
        // The gesture switch is on exactly when a non-empty gesture password is stored.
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
                // Editing shares the open/close result handling, so the switch is resynced when
                // the editor returns.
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
                // The gesture settings row shows only while the switch is on, and the hint only
                // while it is off. This runs for programmatic changes too, so visibility always
                // follows the switch.
                mGestureSettingBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mGestureLL.setVisibility(isChecked ? View.GONE : View.VISIBLE);

                if (mIsGestureAutoChange) {
                    Intent intent = new Intent(this, GestureLockActivity.class);
                    if (isChecked) {
                        intent.putExtra("GESTURE_LOCK_ACTION", "ACTION_OPEN");
                    } else {
                        intent.putExtra("GESTURE_LOCK_ACTION", "ACTION_CLOSE");
                    }
                    startGestureActivity(intent);
                }
                break;
            }
            case R.id.activity_setting_safe_finger_sb: {

                mFingerErrorMessage = "";
                mFingerLL.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // The requested state is stored at once, before the fingerprint screen has run.
                mDataManager.setUserInfo(mDataManager.getUserInfo().setSetFingerPassword(isChecked));

                if (mIsFingerAutoChange) {

                    // Without fingerprint support no screen opens. The message set here triggers
                    // the reset below, which warns and turns the switch back off.
                    if (!mSoterManager.isSupportFinger()) {
                        mFingerErrorMessage = "当前手机硬件不支持！";
                    } else {
                        Intent intent = new Intent(this, SoterFingerActivity.class);
                        if (isChecked) {
                            intent.putExtra("FINGER_PRINT_LOCK_ACTION", SoterFingerActivity.ACTION_OPEN);
                        } else {
                            intent.putExtra("FINGER_PRINT_LOCK_ACTION", SoterFingerActivity.ACTION_CLOSE);
                        }
                        startSortPrintActivity(intent);
                    }

                    // The message was cleared at the top of this case, so only the
                    // unsupported-hardware branch reaches this reset; the lowered flag keeps the
                    // reset itself from opening a screen.
                    if (!mFingerErrorMessage.isEmpty()) {
                        mIsFingerAutoChange = false;
                        onWarning(mFingerErrorMessage);
                        mFingerSB.setChecked(false);
                        mIsFingerAutoChange = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps SoterFingerActivity's result: 5001 and 5004 force the switch on, 5002 and 5003 force it
     * off, and other codes leave it. For example, SoterFingerActivity presets 5004 for a close, so
     * a close that is left early keeps the switch on. initData runs for every code.
     */
    private void startSortPrintActivity(Intent intent) {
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
        // Slide-up entry, paired with the slide-down exit in SoterFingerActivity.finish.
        overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
    }

    /**
     * Same pattern for the gesture screen: 4001, 4004, 4005 and 4006 force the switch on, 4002 and
     * 4003 force it off, then initData resyncs both switches.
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
