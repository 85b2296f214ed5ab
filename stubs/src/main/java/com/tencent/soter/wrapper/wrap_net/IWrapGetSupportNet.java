// Stand-in for Tencent SOTER (com.tencent.soter): asks the backend whether this device may use SOTER.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetSupportNet extends ISoterNetBaseWrapper<IWrapGetSupportNet.GetSupportRequest, IWrapGetSupportNet.GetSupportResult> {

    class GetSupportRequest {
        public String requestJson;

        public GetSupportRequest(String requestJson) {
            this.requestJson = requestJson;
        }
    }

    class GetSupportResult {
        public boolean isSupport;

        public GetSupportResult(boolean isSupport) {
            this.isSupport = isSupport;
        }
    }
}
