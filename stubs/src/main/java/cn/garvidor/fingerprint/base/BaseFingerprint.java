// Stand-in for the FingerprintIdentify library's BaseFingerprint (its listener types), written from its callers.
package cn.garvidor.fingerprint.base;

/** 指纹识别的回调类型 */
public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {

        /** 识别成功 */
        void onSucceed();

        /** 指纹不匹配，还可以再试 availableTimes 次 */
        void onNotMatch(int availableTimes);

        /** 识别失败（次数用完或出错）；isDeviceLocked 表示系统已锁定指纹 */
        void onFailed(boolean isDeviceLocked);

        /** 系统已锁定指纹，无法开始识别 */
        void onStartFailedByDeviceLocked();
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}
