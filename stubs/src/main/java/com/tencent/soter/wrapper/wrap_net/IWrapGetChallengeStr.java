// Stand-in for Tencent SOTER (com.tencent.soter): fetches the challenge to sign.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetChallengeStr extends ISoterNetBaseWrapper<IWrapGetChallengeStr.GetChallengeRequest, IWrapGetChallengeStr.GetChallengeResult> {

    class GetChallengeRequest {
    }

    class GetChallengeResult {
        public String challenge;

        public GetChallengeResult(String challenge) {
            this.challenge = challenge;
        }
    }
}
