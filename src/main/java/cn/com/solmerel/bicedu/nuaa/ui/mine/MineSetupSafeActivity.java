/*
 * Drives the security settings screen, where switches turn the gesture lock and the fingerprint
 * lock on or off. onStart rebuilds both switches from stored user settings. onCheckedChanged then
 * launches SetGestureLockActivity or ConfirmFingerActivity only when a switch differs from the
 * recorded state. onActivityResult applies each flow's outcome to the stored flags, the switches
 * and the openMode and isCancel fields. Because setChecked calls re-enter onCheckedChanged, every
 * programmatic switch change first sets openMode, isCancel or the stored fingerprint flag, so that
 * the echoed callback starts no new flow.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.bicedu.base.ui.activity.SetGestureLockActivity;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;

import com.kyleduo.switchbutton.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心安全中心
 */
@ContentView(R.layout.activity_mine_setup_safe)
public class MineSetupSafeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;//返回按钮
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;//标题
    @ViewInject(R.id.activity_mine_setup_gesture_sb)
    private SwitchButton gestureSB;//手势密码开关
    @ViewInject(R.id.activity_mine_setup_fingerprint_sb)
    private SwitchButton fingerprintSB;//指纹锁开关
    @ViewInject(R.id.activity_mine_setup_gesture_setup_ll)
    private LinearLayout gestureSetupLL;//手势密码设置
    @ViewInject(R.id.activity_mine_setup_gesture_message_ll)
    private LinearLayout gestureMessageLL;//手势密码提示信息

    /**
     * Same object as this, used as the Context for preference reads; it is assigned only in
     * onStartInit, so onStart and the switch listeners depend on onStartInit having run first.
     */
    private MineSetupSafeActivity mActivity;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the fingerprint and
     * gesture flows apart by them, so the two values must stay distinct.
     */
    private final int openFingerprint = 0b1;//开启指纹
    private final int openGesture = 0b10;//开启手势密码
    @ViewInject(R.id.view_top_bar_root_ll)
    LinearLayout topLL;//主题色
    /**
     * onCheckedChanged compares this with the new switch state and launches SetGestureLockActivity
     * only when they differ, which keeps programmatic setChecked calls from starting a flow.
     */
    private boolean openMode = false;//开关模式，true：手势密码处于开启状态
    /**
     * Raised only around setChecked calls in onActivityResult after a cancel, so the callback they
     * trigger skips launching a flow; it is cleared right afterwards.
     */
    private boolean isCancel = false;//是否取消了手势密码操作

    @Override
    protected void onStart() {
        super.onStart();
        //判断是否设置了手势密码且已保存手势密码
        boolean isSetGesture = (boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false);
        String gesturePwd = (String) SPUtils.getUserInfo(mActivity, "gestureLockPwd", "");
        boolean showStatus;//开关状态
        if (isSetGesture && !TextUtils.isEmpty(gesturePwd))
            showStatus = true;
        else
            showStatus = false;
        //开关模式
        if (showStatus) {
            // openMode is assigned before the switch is set, so the callback raised by a state
            // change sees both agree and starts no gesture activity.
            openMode = true;
        } else {
            openMode = false;
        }
        //开关显示状态,点击时会触发'onCheckedChanged'，做出相应的设置
        gestureSB.setChecked(showStatus);
        setShowHide(showStatus);
        // The fingerprint switch follows the stored flag; since onCheckedChanged checks the same
        // flag, this sync never launches ConfirmFingerActivity.
        boolean isSetFinger = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
        fingerprintSB.setChecked(isSetFinger);

        //主题色
        fingerprintSB.setTintColor(themeColor);
        gestureSB.setTintColor(themeColor);
        // Tints the existing top bar background drawable with SRC_ATOP instead of replacing it, so
        // its shape is kept.
        topLL.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onStartInit() {
        titleTV.setText("安全中心");
        mActivity = this;
        isCancel = false;
        //设置开关的监听
        fingerprintSB.setOnCheckedChangeListener(this);
        gestureSB.setOnCheckedChangeListener(this);
    }

    /**
     * 是否显示手势密码提示和设置框
     */
    private void setShowHide(boolean show) {
        // When on, the gesture setup row replaces the hint row; when off, the hint shows and setup
        // is hidden.
        if (show) {
            gestureMessageLL.setVisibility(View.GONE);
            gestureSetupLL.setVisibility(View.VISIBLE);
        } else {
            gestureMessageLL.setVisibility(View.VISIBLE);
            gestureSetupLL.setVisibility(View.GONE);
        }
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_mine_setup_update_password_ll, R.id.activity_mine_setup_gesture_setup_ll})
    private void onSetupClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_mine_setup_update_password_ll:
                intent.setClass(this, MineSetupUpdatePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_mine_setup_gesture_setup_ll:
                intent.setClass(this, SetGestureLockActivity.class);
                intent.setAction("modificationGesture");
                // openMode is forced true while the modification flow runs on an enabled lock; the
                // returned result code then settles its value.
                openMode = true;
                startActivityForResult(intent, openGesture);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Login is judged from the stored xgh and token; if either is empty, switching on shows a
        // login prompt instead of a flow, and switching off does nothing.
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        if (TextUtils.isEmpty(xgh) || TextUtils.isEmpty(token)) {
            if (isChecked) {
                String message = "";
                switch (buttonView.getId()) {
                    case R.id.activity_mine_setup_gesture_sb:
                        message = "您必须登录才能设置手势密码！";
                        break;
                    case R.id.activity_mine_setup_fingerprint_sb:
                        message = "您必须登录才能设置指纹锁！";
                        break;
                }
                // Only popup code 1 acts, opening the login page in a web view; 0 and -1 just
                // close the popup.
                ShowLoginAgainWindow loginAgainWindow = new ShowLoginAgainWindow(mActivity, message);
                loginAgainWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
                    @Override
                    public void onResult(int code) {
                        switch (code) {
                            case 1:
                                OpenWebUtil.getInstance(mActivity).openWebView("https://m.campus.example/a_app/api/sso/index", "登录", true, false, null);
                                break;
                            case 0:
                                break;
                            case -1:
                                break;
                        }
                    }
                });
                loginAgainWindow.showPopupWindow();
                // Both switches are set off, since isChecked is true here, and the setup row is
                // hidden; the callbacks this raises carry isChecked false and return at once while
                // still logged out.
                fingerprintSB.setChecked(!isChecked);
                gestureSB.setChecked(!isChecked);
                setShowHide(!isChecked);
            }
            return;
        }
        Intent intent = new Intent();
        switch (buttonView.getId()) {
            case R.id.activity_mine_setup_fingerprint_sb:   //指纹锁开关
                // ConfirmFingerActivity starts only when the switch disagrees with the stored
                // flag; the flag is written later in onActivityResult, so the switch shows an
                // unsaved state until the result arrives.
                if (isChecked) {
                    boolean setFinger = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
                    if (!setFinger) {
                        intent.setClass(this, ConfirmFingerActivity.class);
                        intent.putExtra("openType", "setFinger");
                        startActivityForResult(intent, openFingerprint);
                    }
                } else {
                    boolean setFinger = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
                    if (setFinger) {
                        intent.setClass(this, ConfirmFingerActivity.class);
                        intent.putExtra("openType", "closeFinger");
                        startActivityForResult(intent, openFingerprint);
                    }
                }
                break;
            case R.id.activity_mine_setup_gesture_sb:       //手势密码开关
                if (isChecked) {
                    // Starts the set flow only if the lock is not already on and this change is
                    // not the echo of a cancel; openMode flips at once, before any result comes
                    // back.
                    if (!openMode && !isCancel) {
                        intent.setClass(this, SetGestureLockActivity.class);
                        intent.setAction("setGesture");
                        startActivityForResult(intent, openGesture);
                        openMode = true;
                    }
                } else {
                    if (openMode && !isCancel) {
                        intent.setClass(this, SetGestureLockActivity.class);
                        intent.setAction("closeGesture");
                        startActivityForResult(intent, openGesture);
                        openMode = false;
                    }
                }
                // Row visibility follows the switch whether or not a flow started, and isCancel is
                // consumed by this single callback.
                setShowHide(isChecked);
                isCancel = false;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case openFingerprint:    //设置指纹锁
                switch (resultCode) {
                    // Result codes must equal those set by ConfirmFingerActivity. Any other code
                    // returns the switch to the stored state.
                    case 0b001010:   //开启指纹锁成功
                        // The flag is stored before setChecked, so the callback finds switch and
                        // flag equal and starts no new confirmation; the same holds for the close
                        // case below.
                        SPUtils.setUserInfo(mActivity, "isSetFinger", true);
                        fingerprintSB.setChecked(true);
                        break;
                    case 0b001011:  //开启或关闭指纹锁——取消：开关回到已存的状态
                        fingerprintSB.setChecked((boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false));
                        break;
                    case 0b001100: //关闭指纹锁成功
                        SPUtils.setUserInfo(mActivity, "isSetFinger", false);
                        fingerprintSB.setChecked(false);
                        break;
                    default:
                        //关闭指纹锁失败/取消
                        fingerprintSB.setChecked((boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false));
                        break;
                }
                break;
            case openGesture:    //设置手势密码和绘制手势密码
                switch (resultCode) {
                    // Each outcome leaves openMode equal to whether a gesture lock now counts as
                    // on; result codes not listed leave both flags and the switch unchanged.
                    case 0b010100:  //设置手势密码
                        openMode = true;
                        isCancel = false;
                        Toast.makeText(mActivity, "设置成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 0b010101:  //取消设置手势密码
                        openMode = false;
                        isCancel = true;
                        Toast.makeText(mActivity, "取消设置", Toast.LENGTH_SHORT).show();
                        // When the switch is still on, this setChecked fires the callback with
                        // isCancel still true, which suppresses a new set flow. onStart may have
                        // turned it off already, so the flag is cleared here either way.
                        gestureSB.setChecked(false);
                        isCancel = false;
                        break;
                    case 0b010110:  //绘制手势密码验证成功
                        openMode = false;
                        isCancel = false;
                        Toast.makeText(mActivity, "验证成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 0b010111:  //绘制手势密码验证失败
                        openMode = true;
                        isCancel = false;
                        Toast.makeText(mActivity, "验证失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 0b011000:  //取消验证手势密码
                        openMode = true;
                        isCancel = false;
                        Toast.makeText(mActivity, "取消验证", Toast.LENGTH_SHORT).show();
                        break;
                    case 0b011001:  //绘制手势密码验证成功--关闭手势密码
                        openMode = false;
                        isCancel = false;
                        Toast.makeText(mActivity, "关闭成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 0b011010:  //绘制手势密码验证失败--关闭手势密码
                        openMode = true;
                        isCancel = false;
                        Toast.makeText(mActivity, "关闭失败", Toast.LENGTH_SHORT).show();
                        // Puts the switch back on after a failed close; openMode is already true,
                        // so the callback launches nothing and only shows the setup row.
                        gestureSB.setChecked(true);
                        break;
                    case 0b011011:  //取消验证手势密码--关闭手势密码
                        openMode = true;
                        isCancel = true;
                        Toast.makeText(mActivity, "取消关闭", Toast.LENGTH_SHORT).show();
                        // This puts the switch back on (unless onStart already did). openMode and
                        // isCancel are already set, so the callback only restores the setup row;
                        // the flag is cleared here either way.
                        gestureSB.setChecked(true);
                        isCancel = false;
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void destroy() {

    }
}
