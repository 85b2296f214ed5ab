/*
 * Answers the challenge request locally with a null challenge, so the wrapper receives no string
 * to sign.
 */
package com.tortano.soter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;

/**
 * 向后台取待签名的 challenge
 */
public class RemoteGetChallengeStr extends RemoteBase<IWrapGetChallengeStr.GetChallengeRequest, IWrapGetChallengeStr.GetChallengeResult>
        implements IWrapGetChallengeStr {

    @Override
    protected GetChallengeResult answer() {
        return new GetChallengeResult(null);
    }
}
