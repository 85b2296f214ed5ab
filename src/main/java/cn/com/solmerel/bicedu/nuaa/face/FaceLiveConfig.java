/*
 * Holds the face-service endpoints, the activity request and result codes, and a lazily created
 * singleton that configures the face SDK for liveness detection. Callers obtain the instance with
 * getInstance(context), which stores the context in a static field, and then call initFaceLive().
 * That call initializes the SDK with the context and the license values, then applies a detection
 * configuration built from fixed thresholds and a cached list of actions. Because the static
 * context is overwritten on every getInstance call, the SDK receives whichever context was passed
 * most recently before initFaceLive.
 */
package cn.com.solmerel.bicedu.nuaa.face;

import android.content.Context;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别
 */

public class FaceLiveConfig {
    private static final String BASE_FACE_URL = "https://face.campus.example";
    public static final String FACE_PARAMS_APP_SECRET = "YOUR_FACE_APP_SECRET";
    public static final String FACE_PARAMS_APP_ID = "YOUR_FACE_APP_ID";
    public static final String URL_FACE_GET_TOKEN = BASE_FACE_URL + "/api/third/get-token";                                           // GET，https://face.campus.example/api/third/get-token?appid=xxx&appsecret=xxx
    public static final String URL_FACE_SEARCH_FACE = BASE_FACE_URL + "/api/face/search";                                         // POST,https://face.campus.example/api/face/search?access_token=XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
    public static final String URL_FACE_GET_USER = BASE_FACE_URL + "/api/photo/get-one";

    /**
     * Request and result codes shared with callers. FaceLivenessExpActivity returns
     * CALL_ACTIVITY_FACE_LIVE_RESULT, with the photo path under the extra key below, when a face
     * match succeeds.
     */
    public static final int CALL_ACTIVITY_FACE_LIVE_CODE = 800;
    public static final String CALL_ACTIVITY_FACE_LIVE_DATA_EXTRA_KEY = "photoUrl";
    public static final int CALL_ACTIVITY_FACE_LIVE_RESULT = 801;


    public static final int CALL_ACTIVITY_FACE_CODE = 900;
    public static final int CALL_ACTIVITY_FACE_RESULT = 901;

    private final String licenseID = "YOUR_FACE_LICENSE_ID";            // 注册授权编号
    private final String licenseFileName = "idl-license.face-android";      // 注册授权文件名
    private static boolean isLiveRandom = false;                           // 是否随机动作活体检测
    private static List<LivenessTypeEnum> liveList = null;
    private static Context mContext;

    /**
     * The holder class is loaded, and the instance created, on the first getInstance call. JVM
     * class initialization makes that creation happen only once, even across threads.
     */
    private static class StaticSingletonHolder {
        private static final FaceLiveConfig instance = new FaceLiveConfig();
    }

    private FaceLiveConfig() {
    }

    /**
     * The order matters: the library is initialized before setFaceConfig fetches its configuration
     * object and modifies it.
     */
    public void initFaceLive() {
        initLib();                                          // 初始化 库
        setFaceConfig();                                    // 设置识别参数
    }

    /**
     * FaceSDKManager，必须使用 application的context
     *
     * @param context
     * @return
     */
    public static FaceLiveConfig getInstance(Context context) {
        mContext = context;
        return StaticSingletonHolder.instance;
    }


    /**
     * 初始化活体、人脸跟踪
     */
    private void initLib() {
        // 此处需要与您的授权ID一致
        FaceSDKManager.getInstance().initialize(mContext, licenseID, licenseFileName);
    }


    /**
     * 设置检测参数
     */
    private void setFaceConfig() {
        // Starts from the SDK's current configuration, changes it in place and writes it back at
        // the end, so any setting not touched here keeps its existing value.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作，通过设置list集合，LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
        // LivenessTypeEunm.HeadUp, LivenessTypeEunm.HeadDown, LivenessTypeEunm.HeadLeft,
        // LivenessTypeEunm.HeadRight
        config.setLivenessTypeList(getLiveList());
        // 设置动作活体是否随机
        config.setLivenessRandom(isLiveRandom);
        // 设置模糊度范围
        config.setBlurnessValue(0.5F);
        // 设置光照范围范围
        config.setBrightnessValue(40.0F);
        // 设置裁剪人脸大小
        config.setCropFaceValue(400);
        // 设置人脸姿态角 俯仰角度

        config.setHeadPitchValue(10);
        // 设置人脸姿态角 翻滚角度

        config.setHeadRollValue(10);
        // 设置人脸姿态角 左右角度

        config.setHeadYawValue(10);
        // 设置可检测到最小人脸阈值

        config.setMinFaceSize(200);
        // 设置可检测到人脸阈值

        config.setNotFaceValue(0.6F);
        // 设置人脸遮挡范围

        config.setOcclusionValue(0.5F);
        // 设置是否进行质量检测

        config.setCheckFaceQuality(true);
        // 设置人脸解码线程数
        config.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 得到配置文件中活体策略
     *
     * @return
     */
    private List<LivenessTypeEnum> getLiveList() {
        // The list is filled only on the first call, while the static field is null. Later calls
        // return the same seven-entry list object, so any change to it affects every later
        // configuration. Because isLiveRandom is false, the SDK is told not to randomize these
        // actions.
        if (liveList == null) {
            liveList = new ArrayList<>();
            liveList.add(LivenessTypeEnum.Eye);
            liveList.add(LivenessTypeEnum.Mouth);
            liveList.add(LivenessTypeEnum.HeadUp);
            liveList.add(LivenessTypeEnum.HeadDown);
            liveList.add(LivenessTypeEnum.HeadLeft);
            liveList.add(LivenessTypeEnum.HeadRight);
            liveList.add(LivenessTypeEnum.HeadLeftOrRight);
        }
        return liveList;
    }

    public String comparisonResult(String base64){
        return "";
    }
}
