// Stand-in for Tencent SOTER (com.tencent.soter): plain; no TEE keys, so every process answers
// "SOTER not supported" and no backend is called.
package com.tencent.soter.wrapper;

import android.content.Context;
import android.util.Log;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public final class SoterWrapperApi {

    private static final String TAG = "SoterStandIn";
    private static final String NOT_SUPPORTED = "soter is not supported on this device";
    private static volatile boolean sInitialized;

    private SoterWrapperApi() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        sInitialized = true;
        Log.i(TAG, "init: " + NOT_SUPPORTED);
        if (callback != null) {
            // The callback runs at once on the calling thread with ERR_SOTER_NOT_SUPPORTED on any
            // device, while the library checks the device and the backend before it answers.
            callback.onResult(new SoterProcessNoExtResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback,
                                      boolean isAutoDeleteIfAlreadyExists, boolean isAutoPrepareASKWhenNotFound,
                                      int scene, IWrapUploadKeyNet authKeyNetWrapper, IWrapUploadKeyNet askNetWrapper) {
        Log.i(TAG, "prepareAuthKey scene " + scene + ": " + NOT_SUPPORTED);
        if (callback != null) {
            callback.onResult(new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        Log.i(TAG, "requestAuthorizeAndSign: " + NOT_SUPPORTED);
        if (callback != null) {
            callback.onResult(new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    /**
     * This only logs, while the library deletes the auth key of that scene.
     */
    public static void removeAuthKeyByScene(int scene) {
        Log.i(TAG, "removeAuthKeyByScene " + scene);
    }
}
