// Stand-in for Tencent SOTER (com.tencent.soter): what SoterWrapperApi.requestAuthorizeAndSign is given.
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

public class AuthenticationParam {

    private int mScene;
    private int mBiometricType = 1;
    private Context mContext;
    private SoterBiometricCanceller mCanceller;
    private IWrapGetChallengeStr mGetChallengeStr;
    private IWrapUploadSignature mUploadSignature;
    private SoterBiometricStateCallback mStateCallback;

    public int getScene() {
        return mScene;
    }

    public int getBiometricType() {
        return mBiometricType;
    }

    public Context getContext() {
        return mContext;
    }

    public SoterBiometricCanceller getSoterBiometricCanceller() {
        return mCanceller;
    }

    public IWrapGetChallengeStr getIWrapGetChallengeStr() {
        return mGetChallengeStr;
    }

    public IWrapUploadSignature getIWrapUploadSignature() {
        return mUploadSignature;
    }

    public SoterBiometricStateCallback getSoterBiometricStateCallback() {
        return mStateCallback;
    }

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam mParam = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            mParam.mScene = scene;
            return this;
        }

        public AuthenticationParamBuilder setBiometricType(int biometricType) {
            mParam.mBiometricType = biometricType;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            mParam.mContext = context;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricCanceller(SoterBiometricCanceller canceller) {
            mParam.mCanceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setIWrapGetChallengeStr(IWrapGetChallengeStr getChallengeStr) {
            mParam.mGetChallengeStr = getChallengeStr;
            return this;
        }

        public AuthenticationParamBuilder setIWrapUploadSignature(IWrapUploadSignature uploadSignature) {
            mParam.mUploadSignature = uploadSignature;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricStateCallback(SoterBiometricStateCallback callback) {
            mParam.mStateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return mParam;
        }
    }
}
