// Stand-in for the FingerprintIdentify library, on Android's own FingerprintManager.
package cn.garvidor.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import cn.garvidor.fingerprint.base.BaseFingerprint;

/**
 * 指纹识别：用系统的 FingerprintManager（API 23 起）查询硬件与录入情况，并做有限次数的识别。
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private final FingerprintManager mManager;
    private CancellationSignal mCancellationSignal;
    private BaseFingerprint.FingerprintIdentifyListener mListener;
    private int mMaxTimes;
    private int mTriedTimes;
    private boolean mFinished;
    private BaseFingerprint.FingerprintIdentifyExceptionListener mExceptionListener;

    public FingerprintIdentify(Context context) {
        FingerprintManager manager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only Android's own FingerprintManager is used here. The library also tries vendor
            // fingerprint SDKs on some devices, so hardware that only those SDKs expose counts as
            // absent in this stub.
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        mManager = manager;
    }

    /** exceptionListener 收到识别过程中捕获的异常 */
    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this(context);
        mExceptionListener = exceptionListener;
    }

    /** 设备有指纹硬件 */
    public boolean isHardwareEnable() {
        try {
            return mManager != null && mManager.isHardwareDetected();
        } catch (SecurityException e) {
            report(e);
            return false;
        }
    }

    /** 已录入指纹 */
    public boolean isRegisteredFingerprint() {
        try {
            return mManager != null && mManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            report(e);
            return false;
        }
    }

    /** 可以使用指纹识别 */
    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /** 开始识别，最多 maxTimes 次 */
    public void startIdentify(int maxTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        mMaxTimes = maxTimes;
        mTriedTimes = 0;
        mFinished = false;
        mListener = listener;
        authenticate();
    }

    /** 暂停识别（如界面不在前台） */
    public void cancelIdentify() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /** 继续未完成的识别 */
    public void resumeIdentify() {
        if (!mFinished && mListener != null && mCancellationSignal == null) {
            authenticate();
        }
    }

    private void authenticate() {
        if (!isFingerprintEnable()) {
            finish(false);
            return;
        }
        mCancellationSignal = new CancellationSignal();
        try {
            mManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mFinished = true;
                    mCancellationSignal = null;
                    mListener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    mTriedTimes++;
                    if (mTriedTimes >= mMaxTimes) {
                        cancelIdentify();
                        finish(false);
                    } else {
                        mListener.onNotMatch(mMaxTimes - mTriedTimes);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        return;
                    }
                    mCancellationSignal = null;
                    boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    if (locked && mTriedTimes == 0) {
                        mFinished = true;
                        mListener.onStartFailedByDeviceLocked();
                    } else {
                        finish(locked);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            report(e);
            finish(false);
        }
    }

    private void report(Throwable exception) {
        if (mExceptionListener != null) {
            mExceptionListener.onCatchException(exception);
        }
    }

    private void finish(boolean locked) {
        mFinished = true;
        if (mListener != null) {
            mListener.onFailed(locked);
        }
    }
}
