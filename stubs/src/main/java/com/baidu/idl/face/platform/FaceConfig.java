// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceConfig): holds the detection settings; the stand-in detects nothing with them.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings are only stored; this stub has no getters and nothing reads them back, while the real
 * SDK uses its config during face detection.
 */
public class FaceConfig {

    private float mBlurnessValue;
    private float mBrightnessValue;
    private float mNotFaceValue;
    private float mOcclusionValue;
    private int mCropFaceValue;
    private int mMinFaceSize;
    private int mHeadPitchValue;
    private int mHeadRollValue;
    private int mHeadYawValue;
    private boolean mCheckFaceQuality;
    private boolean mLivenessRandom;
    private int mFaceDecodeNumberOfThreads;
    private List<LivenessTypeEnum> mLivenessTypeList = new ArrayList<>();

    public void setBlurnessValue(float value) {
        mBlurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        mBrightnessValue = value;
    }

    public void setNotFaceValue(float value) {
        mNotFaceValue = value;
    }

    public void setOcclusionValue(float value) {
        mOcclusionValue = value;
    }

    public void setCropFaceValue(int value) {
        mCropFaceValue = value;
    }

    public void setMinFaceSize(int value) {
        mMinFaceSize = value;
    }

    public void setHeadPitchValue(int value) {
        mHeadPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        mHeadRollValue = value;
    }

    public void setHeadYawValue(int value) {
        mHeadYawValue = value;
    }

    public void setCheckFaceQuality(boolean check) {
        mCheckFaceQuality = check;
    }

    public void setLivenessRandom(boolean random) {
        mLivenessRandom = random;
    }

    public void setFaceDecodeNumberOfThreads(int threads) {
        mFaceDecodeNumberOfThreads = threads;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        mLivenessTypeList = list;
    }
}
