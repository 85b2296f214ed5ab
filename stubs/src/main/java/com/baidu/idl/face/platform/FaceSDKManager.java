// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceSDKManager): plain; the licence check always refuses
// (there is no licence server), so the SDK is never initialised; the config is only kept.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {

    private static final String TAG = "FaceSDKStandIn";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig mFaceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** 授权校验：没有授权服务，始终拒绝 */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        Log.w(TAG, "licence " + licenseId + " / " + licenseFileName + " refused: the SDK stays uninitialised");
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        mFaceConfig = config;
    }
}
