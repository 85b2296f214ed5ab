/*
 * Runs a fingerprint check with the FingerprintIdentify library, shows its progress in a
 * FingerShowWindow popup and reports the outcome to a listener. The constructor builds the
 * identifier and the popup, getResult stores the listener, and beginConfirmation chooses a path
 * from the device checks. The listener must be registered through getResult before
 * beginConfirmation runs, because each ending path calls it without a null check.
 * closeConfirmation stops a scan that is still running.
 */
package cn.com.solmerel.bicedu.base.ui.activity;

import android.content.Context;
import android.widget.Toast;

import cn.garvidor.fingerprint.FingerprintIdentify;
import cn.garvidor.fingerprint.base.BaseFingerprint;

/**
 * Description：指纹验证类
 */
public class ConfirmationFinger {

    private FingerprintIdentify mFingerprintIdentify;
    private Context mContext;
    private FingerShowWindow mFingerShowWin;
    private OnClickResult onClickResult;

    public ConfirmationFinger(Context context) {
        mContext = context;
        // On a new object the field is still null, so this always builds a new identifier; its
        // exception listener ignores any error the library reports.
        mFingerprintIdentify = mFingerprintIdentify == null ? new FingerprintIdentify(context, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
            }
        }) : mFingerprintIdentify;
        mFingerShowWin = mFingerShowWin == null ? new FingerShowWindow(mContext) : mFingerShowWin;
    }

    public void beginConfirmation() {
        boolean isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
        // Only the hardware result and the enrolled-fingerprint result decide the branch below.
        mFingerprintIdentify.isFingerprintEnable();
        boolean isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();

        if (isHardwareEnable) {
            if (isRegisteredFingerprint) {

                mFingerShowWin = mFingerShowWin == null ? new FingerShowWindow(mContext) : mFingerShowWin;
                // The popup's confirm label closes the popup and stops the scan, but it does not
                // notify onClickResult.
                mFingerShowWin.getResult(new FingerShowWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        mFingerShowWin.dismiss();
                        mFingerprintIdentify.cancelIdentify();
                    }
                });
                
                mFingerShowWin.setMessageTV("请验证您的指纹！");
                mFingerShowWin.setAccountTV("通过指纹录入设备验证已有指纹");
                mFingerShowWin.showPopupWindow();
                // onNotMatch only updates the text and leaves the scan running. Success, final
                // failure and a locked device each cancel the scan and then notify the listener.
                mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                    @Override
                    public void onSucceed() {
                        mFingerShowWin.setMessageTV("验证成功！");
                        mFingerShowWin.setAccountTV("您已开启指纹验证！");
                        mFingerprintIdentify.cancelIdentify();
                        onClickResult.onSucceed();
                    }

                    @Override
                    public void onNotMatch(int availableTimes) {
                        mFingerShowWin.setMessageTV("再试一次");
                        mFingerShowWin.setAccountTV("还剩下验证次数" + availableTimes);
                    }

                    @Override
                    public void onFailed(boolean isDeviceLocked) {
                        mFingerShowWin.setMessageTV("验证失败");
                        mFingerShowWin.setAccountTV("请重新开启指纹验证！");
                        mFingerprintIdentify.cancelIdentify();
                        onClickResult.onFailed();
                    }

                    @Override
                    public void onStartFailedByDeviceLocked() {
                        mFingerShowWin.showPopupWindow();
                        mFingerShowWin.setMessageTV("验证失败");
                        mFingerShowWin.setAccountTV("设备被锁定！");
                        mFingerprintIdentify.cancelIdentify();
                        onClickResult.onFailed();
                    }
                });
            } else {
                Toast.makeText(mContext, "您的设备还没有指纹，请先录入指纹再开启该选项！", Toast.LENGTH_SHORT).show();
                onClickResult.onFailed();
            }
        } else {
            Toast.makeText(mContext, "请到设置界面开启指纹验证权限！", Toast.LENGTH_SHORT).show();
            onClickResult.onFailed();
        }
    }

    /**
     * Only stops the scan; the popup stays open.
     */
    public void closeConfirmation() {
        mFingerprintIdentify.cancelIdentify();
    }

    public interface OnClickResult {
        void onSucceed();

        void onFailed();
    }

    //接口回调方法
    public void getResult(OnClickResult result) {
        // Has to be called before beginConfirmation, because its outcome callbacks call this
        // listener directly.
        this.onClickResult = result;
    }
}
