// Stand-in for Tencent SOTER (com.tencent.soter): what SoterWrapperApi.init is given.
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

public class InitializeParam {

    private IWrapGetSupportNet mGetSupportNetWrapper;
    private int[] mScenes = new int[0];

    public IWrapGetSupportNet getGetSupportNetWrapper() {
        return mGetSupportNetWrapper;
    }

    public int[] getScenes() {
        return mScenes;
    }

    public static class InitializeParamBuilder {
        private final InitializeParam mParam = new InitializeParam();

        public InitializeParamBuilder setGetSupportNetWrapper(IWrapGetSupportNet wrapper) {
            mParam.mGetSupportNetWrapper = wrapper;
            return this;
        }

        public InitializeParamBuilder setScenes(int... scenes) {
            mParam.mScenes = scenes == null ? new int[0] : scenes.clone();
            return this;
        }

        public InitializeParam build() {
            return mParam;
        }
    }
}
