// Stand-in for Tencent SOTER (com.tencent.soter): uploads a public key (ASK or auth key) to the backend.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet extends ISoterNetBaseWrapper<IWrapUploadKeyNet.UploadRequest, IWrapUploadKeyNet.UploadResult> {

    class UploadRequest {
        public String keyJson;
        public String signature;

        public UploadRequest(String keyJson, String signature) {
            this.keyJson = keyJson;
            this.signature = signature;
        }
    }

    class UploadResult {
        public boolean isUploadAndVerified;

        public UploadResult(boolean isUploadAndVerified) {
            this.isUploadAndVerified = isUploadAndVerified;
        }
    }
}
