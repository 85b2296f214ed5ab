/*
 * Wraps the SOTER wrapper API in a singleton that lets an app turn finger (type 1) or face (type
 * 2) biometric payment on or off and verify it, passing each outcome to the registered
 * SoterListener objects. init must run first, because it stores the context that support checks,
 * authentication and the opened flag rely on, and it starts SDK initialization for scene 1.
 * Opening first prepares an auth key from a password digest and then runs a signed authentication.
 * Verifying authenticates directly and, when the key is reported missing or invalid, regenerates
 * it and authenticates once more. A single canceller field tracks the running authentication so
 * that cancelVerify can stop it.
 */
package com.tortano.soter;

import android.content.Context;

import com.tortano.soter.model.SoterData;
import com.tortano.soter.model.Util;
import com.tortano.soter.net.RemoteAuthentication;
import com.tortano.soter.net.RemoteGetChallengeStr;
import com.tortano.soter.net.RemoteGetSupportSoter;
import com.tortano.soter.net.RemoteOpenFingerprintPay;
import com.tortano.soter.net.RemoteUploadASK;
import com.tortano.soter.net.RemoteUploadPayAuthKey;
import com.tortano.soter.util.SoterLogger;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

import java.util.concurrent.CopyOnWriteArrayList;

//验证管理类
public class SoterManager {
    private final String TAG = "SoterManager";
    //单例
    private static volatile SoterManager mSoterManager = null;
    //上下文
    private Context mContext;
    //监听结果的列表
    private CopyOnWriteArrayList<SoterListener> mListenerList;
    //验证取消器
    private SoterBiometricCanceller mCanceller = null;

    /**
     * Private so that getInstance is the only way to get the manager; it sets nothing, so mContext
     * stays null until init runs.
     */
    private SoterManager(){

    }

    //单例模式
    public static SoterManager getInstance(){
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one. The field is
        // volatile, so another thread never sees a partly built object.
        if (mSoterManager == null){
            synchronized (SoterManager.class){
                if (mSoterManager == null){
                    mSoterManager = new SoterManager();
                }
            }
        }
        return mSoterManager;
    }

    //初始化方法
    public void init(Context context){
        // The context is stored before the initialized check, so a repeat call still replaces the
        // stored context even though the SDK is not initialized again.
        mContext = context;
        if(SoterWrapperApi.isInitialized()){
            return;
        }
        // Initialization completes asynchronously and its outcome goes only to onInitResult. Scene
        // 1 here matches the scene used below for key preparation, authentication and key removal.
        SoterWrapperApi.init(context, this::onInitResult, new InitializeParam.InitializeParamBuilder()
                .setGetSupportNetWrapper(new RemoteGetSupportSoter())
                .setScenes(1)
                .build());
    }

    private void onInitResult(SoterProcessNoExtResult result){
        // Logs the result at error level whether or not it succeeded; nothing else reacts to it.
        SoterLogger.e(TAG, result.toString());
    }

    //设置监听
    public void setSoterListener(SoterListener soterListener){
        // The list is created lazily, and CopyOnWriteArrayList lets the dispatch loops iterate a
        // snapshot while listeners are added or removed on other threads. Duplicates and nulls are
        // accepted: a listener added twice is notified twice, and null entries are skipped when
        // dispatching.
        if (mListenerList == null){
            mListenerList = new CopyOnWriteArrayList<>();
        }
        mListenerList.add(soterListener);
    }

    //移除监听
    public void removeSoterListener(SoterListener soterListener){
        // The list is created here only to avoid a null dereference. remove drops just the first
        // equal entry, so a listener registered twice is still notified once.
        if (mListenerList == null){
            mListenerList = new CopyOnWriteArrayList<>();
        }
        mListenerList.remove(soterListener);
    }

    //是否支持指纹
    public boolean isSupportFinger(){
        // Type codes throughout are 1 for fingerprint and 2 for face; the private dispatch helpers
        // act on these two values only.
        return isSupportBiometric(1);
    }

    //是否支持面容
    public boolean isSupportFace(){
        return isSupportBiometric(2);
    }

    //开启指纹
    public void openFinger(){
        doOpenBiometricPayment(1);
    }

    //开启面容
    public void openFace(){
        doOpenBiometricPayment(2);
    }

    //是否开启指纹
    public boolean isOpenFinger(){
        return isBiometricPayOpened(1);
    }

    //是否开启面容
    public boolean isOpenFace(){
        return isBiometricPayOpened(2);
    }

    //关闭指纹
    public void closeFinger(){
        doCloseBiometricPayment(1);
    }

    //关闭面容
    public void closeFace(){
        doCloseBiometricPayment(2);
    }

    //验证指纹
    public void verifyFinger(){
        doUseBiometricPayment(1);
    }

    //验证面容
    public void verifyFace(){
        doUseBiometricPayment(2);
    }

    //取消验证
    public void cancelVerify(){
        cancelBiometricAuthentication();
    }

    //取消正在进行的识别
    private void cancelBiometricAuthentication() {
        // Does nothing when no authentication is running, because mCanceller is cleared on
        // success, cancellation and error.
        if (mCanceller != null){
            mCanceller.asyncCancelBiometricAuthentication();
        }
    }

    //开启使用
    private void doOpenBiometricPayment(int biometricType){
        // The digest handed to this callback is the same one the key was uploaded with, and it is
        // sent again with the opening signature through RemoteOpenFingerprintPay.
        doPrepareAuthKey((pwdDigest, prepareSuccess) -> {
            if(prepareSuccess){
                startBiometricAuthentication(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                    @Override
                    public void onResult(SoterProcessAuthenticationResult result) {
                        SoterLogger.i(TAG,
                                "soterdemo: open finished: result: %s, signature data is: %s",
                                result.toString(),
                                result.getExtData() != null ? result.getExtData().toString() : null);
                        // Only a success sets the opened flag. errCode 1022 is reported as a lock.
                        // 1020 goes to cancelVerify, which only stops a running authentication
                        // through the canceller and fires no listener callback. Any other code
                        // reports the open as failed.
                        if(result.isSuccess()){
                            setBiometricPayOpened(mContext, true,biometricType);//设置开启
                            openResult(biometricType,true);//通知结果
                        }else if(result.errCode == 1022){
                            locked(biometricType);//通知锁定
                        }else if(result.errCode == 1020){
                            cancelVerify();//取消验证
                        }else{
                            openResult(biometricType, false);//通知结果
                        }
                    }
                }, new RemoteOpenFingerprintPay(pwdDigest), biometricType);
            }else{
                SoterLogger.w(TAG, "soterdemo: generate auth key failed!");
                // Key preparation failed, so no authentication is attempted for this open.
                openResult(biometricType, false);//通知结果
            }
        });
    }

    //取消
    private void verifyCancel(){
        // Each dispatcher returns silently when no listener has been registered, and skips null
        // entries.
        if (mListenerList != null && !mListenerList.isEmpty()){
            for (SoterListener listener : mListenerList){
                if (listener != null){
                    listener.verifyCancel();
                }
            }
        }
    }

    //锁定
    private void locked(int biometricType){
        if (mListenerList != null && !mListenerList.isEmpty()){
            // Only types 1 and 2 are dispatched, so any other value notifies nobody; openResult,
            // closeResult and verifyResult follow the same rule.
            switch (biometricType){
                case 2:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.faceLocked();
                        }
                    }
                    break;
                case 1:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.fingerLocked();
                        }
                    }
                    break;
            }
        }
    }

    //验证面容/指纹不匹配
    private void notMatching(){
        // Called from onAuthenticationFailed, which leaves mCanceller set, so this can fire more
        // than once before the final result of one authentication.
        if (mListenerList != null && !mListenerList.isEmpty()){
            for (SoterListener listener : mListenerList){
                if (listener != null){
                    listener.notMatching();
                }
            }
        }
    }

    //开启结果
    private void openResult(int biometricType, boolean result){
        if (mListenerList != null && !mListenerList.isEmpty()){
            switch (biometricType){
                case 2:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.faceOpenResult(result);
                        }
                    }
                    break;
                case 1:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.fingerOpenResult(result);
                        }
                    }
                    break;
            }
        }
    }

    //关闭结果
    private void closeResult(int biometricType, boolean result){
        // Called only by doCloseBiometricPayment, which always passes true.
        if (mListenerList != null && !mListenerList.isEmpty()){
            switch (biometricType){
                case 2:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.faceCloseResult(result);
                        }
                    }
                    break;
                case 1:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.fingerCloseResult(result);
                        }
                    }
                    break;
            }
        }
    }

    //验证结果
    private void verifyResult(int biometricType, boolean result){
        // Receives results both from the first verification and from the retry after key
        // regeneration.
        if (mListenerList != null && !mListenerList.isEmpty()){
            switch (biometricType){
                case 2:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.faceVerifyResult(result);
                        }
                    }
                    break;
                case 1:
                    for (SoterListener listener : mListenerList){
                        if (listener != null){
                            listener.fingerVerifyResult(result);
                        }
                    }
                    break;
            }
        }
    }

    //生成authkey
    private void doPrepareAuthKey(IOnAuthKeyPrepared callback) {
        // The same literal is hashed on every call, and the resulting digest is passed to
        // prepareAuthKey and back to the caller.
        String password = "自定义支付密码";

        //这里用password 生成一个密码 digest(sha256)
        String pwdDigest = Util.calcPwdDigest(password);
        //用这个digest准备并提交authkey
        prepareAuthKey(pwdDigest, callback);
    }

    //开始识别
    private void startBiometricAuthentication(SoterProcessCallback<SoterProcessAuthenticationResult> callback, IWrapUploadSignature net, int biometricType) {
        SoterLogger.i(TAG, "soterdemo: start authentication: title");

        // A leftover canceller is dropped without being cancelled. A fresh one is then created for
        // this request, so cancelVerify targets the latest authentication.
        if (mCanceller != null) {
            //should not happen.
            SoterLogger.w(TAG, "soterdemo: last canceller is not null. should not happen because we will set it to null every time we finished the process");
            mCanceller = null;
        }

        mCanceller = new SoterBiometricCanceller();
        // The SDK fetches a challenge through RemoteGetChallengeStr and uploads the signature
        // through net: opening passes RemoteOpenFingerprintPay and verifying passes
        // RemoteAuthentication. The final outcome arrives in callback, while the state callback
        // below only logs progress and maintains the canceller and listener notices.
        SoterWrapperApi.requestAuthorizeAndSign(callback,
                new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(1)
                        .setBiometricType(biometricType)
                        .setContext(mContext)
                        .setSoterBiometricCanceller(mCanceller)
                        .setIWrapGetChallengeStr(new RemoteGetChallengeStr())
                        .setIWrapUploadSignature(net)
                        .setSoterBiometricStateCallback(new SoterBiometricStateCallback() {
                            @Override
                            public void onStartAuthentication() {
                                SoterLogger.d(TAG, "soterdemo: start authentication. dismiss loading");
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                SoterLogger.w(TAG, "soterdemo: onAuthenticationHelp: %d, %s", helpCode, helpString);
                            }

                            @Override
                            public void onAuthenticationSucceed() {
                                SoterLogger.d(TAG, "soterdemo: onAuthenticationSucceed");
                                // Clearing the canceller on success, cancel and error marks that
                                // no authentication is running; onAuthenticationFailed leaves it
                                // in place.
                                mCanceller = null;
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                SoterLogger.w(TAG, "soterdemo: onAuthenticationFailed once:");
                                notMatching();//通知不匹配
                            }

                            @Override
                            public void onAuthenticationCancelled() {
                                SoterLogger.d(TAG, "soterdemo: user cancelled authentication");
                                mCanceller = null;
                                // Listeners learn of a user cancel here. The result handlers may
                                // also send errCode 1020 to verifyCancel, so a listener can be
                                // told more than once.
                                verifyCancel();//取消验证
                            }

                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errorString) {
                                SoterLogger.w(TAG, "soterdemo: onAuthenticationError: %d, %s", errorCode, errorString);
                                // Errors only log and clear the canceller; listeners learn the
                                // outcome from the errCode in the process callback.
                                mCanceller = null;
                            }
                        })
                        .build());
    }

    /**
     * 通知应用层准备AuthKey
     *
     * @param pwdDigest 密码digest
     * @param callback 回调
     */
    private void prepareAuthKey(String pwdDigest, IOnAuthKeyPrepared callback) {
        // Scene 1 is the same scene used for authentication and key removal. The generated key is
        // uploaded through RemoteUploadPayAuthKey together with the digest, and through
        // RemoteUploadASK.
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(SoterProcessKeyPreparationResult result) {
                SoterLogger.i(TAG,
                        "soterdemo: prepare result: %s, auth key result: %s",
                        result,
                        result.getExtData() != null ? result.getExtData().toString() : null);

                // errCode 0 is the only value treated as success. The digest is passed back in
                // both cases.
                if (result.errCode == 0) {
                    if (callback != null) {
                        callback.onResult(pwdDigest, true);//通知结果
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(pwdDigest, false);//通知结果
                    }
                }
            }
        }, false, true, 1, new RemoteUploadPayAuthKey(pwdDigest), new RemoteUploadASK());
    }

    //使用面容/指纹识别
    private void doUseBiometricPayment(int biometricType) {
        // This path does not check the opened flag, so callers that want only enabled types must
        // test isOpenFinger or isOpenFace first.
        SoterLogger.i(TAG, "soterdemo: user request use biometric payment type[" + biometricType + "]");
        startBiometricAuthentication(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
            @Override
            public void onResult(SoterProcessAuthenticationResult result) {
                SoterLogger.d(TAG, "soterdemo: use biometric["
                                + biometricType + "]"
                                + " payment result: %s, signature data is: %s", result.toString(),
                        result.getExtData() != null ? result.getExtData().toString() : null);
                if (result.isSuccess()) {
                    //通知验证结果
                    verifyResult(biometricType, true);
                } else if (
                        //authkey失效或不存在时重新生成
                        result.errCode == 1006
                                ||
                                result.errCode == 1005
                                ||
                                result.errCode == 3
                                ||
                                result.errCode == 1027) {
                    SoterLogger.w(TAG, "soterdemo: auth key expired or keys not found. regen and upload");
                    // The retry's own handler never regenerates again, so a second key failure
                    // ends as a failed verification instead of looping.
                    startPrepareAuthKeyAndAuthenticate(biometricType);//生成authkey
                } else if (result.errCode == 1020) {//如果用户取消了识别
                    SoterLogger.i(TAG, "soterdemo: user cancelled the authentication");
                    verifyCancel();//用户取消了验证
                } else if (result.errCode == 1021) {//指纹锁定

                    SoterLogger.i(TAG, "soterdemo: fingerprint sensor is locked because of too many failed trials. fall back to password payment");
                    locked(biometricType);//指纹/面容锁定
                } else {
                    //失败
                    SoterLogger.w(TAG, "soterdemo: unknown error in doUseBiometricPayment : %d", result.errCode);
                    verifyResult(biometricType, false);//面容/指纹验证失败
                }
            }
        }, new RemoteAuthentication(), biometricType);
    }

    //生成authkey，同时授权
    private void startPrepareAuthKeyAndAuthenticate(int biometricType) {
        // Unlike opening, this path never sets the opened flag; it only reports verification
        // results.
        doPrepareAuthKey((pwdDigest, prepareSuccess) -> {
            if (prepareSuccess) {
                SoterLogger.i(TAG, "soterdemo: prepare authkey success! do biometric authentication again");
                startBiometricAuthentication(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                    @Override
                    public void onResult(SoterProcessAuthenticationResult result) {
                        if (result.isSuccess()) {
                            verifyResult(biometricType, true);//验证成功
                        } else if (result.errCode == 1020) {
                            verifyCancel();//用户取消了验证
                        } else if (result.errCode == 1021) {
                            locked(biometricType);//指纹/面容锁定
                        } else {
                            verifyResult(biometricType, false);//验证失败
                        }
                    }
                }, new RemoteAuthentication(), biometricType);
            } else {
                // A preparation failure ends the verification as failed without attempting
                // authentication.
                verifyResult(biometricType,false);//验证失败
                SoterLogger.w(TAG, "soterdemo: prepare authkey failed. check log to find more information");
            }
        });
    }

    //关闭使用
    private void doCloseBiometricPayment(int biometricType) {

        //删除该场景的authkey
        SoterWrapperApi.removeAuthKeyByScene(1);

        // The key removed above belongs to scene 1, which both types prepare and sign with, while
        // only the flag for biometricType is cleared here; the other type's flag stays as it was.
        setBiometricPayOpened(mContext, false,biometricType);//设置关闭

        // Always reports true, synchronously on the calling thread.
        closeResult(biometricType,true);//通知关闭
    }

    //判断面容/指纹使用是否开启
    private boolean isBiometricPayOpened(int biometricType) {
        // Reads the per-type flag held by SoterData, which in this class only
        // setBiometricPayOpened changes. It does not check whether a key exists.
        return SoterData.getInstance().getIsBiometricPayOpened(biometricType);
    }

    //设置使用开启
    private void setBiometricPayOpened(Context context, boolean isOpened,int biometricType) {
        SoterData.getInstance().setIsBiometricPayOpened(context, isOpened,biometricType);
    }

    //判断设备是否支持面容/指纹
    private boolean isSupportBiometric(int biometricType) {
        // Uses the context saved by init, so init must be called before either support check.
        return SoterCore.isSupportBiometric(mContext, biometricType);
    }

    //通知生成authkey回调接口定义
    private interface IOnAuthKeyPrepared {
        /**
         * prepareSuccess is true only when key preparation returned errCode 0; pwdDigest is the
         * digest the key was prepared with.
         */
        void onResult(String pwdDigest, boolean prepareSuccess);
    }

}
