/*
 * Answers the support query locally with false, so the device is reported as unable to use SOTER.
 */
package com.tortano.soter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

/**
 * 问后台本设备能否使用 SOTER
 */
public class RemoteGetSupportSoter extends RemoteBase<IWrapGetSupportNet.GetSupportRequest, IWrapGetSupportNet.GetSupportResult>
        implements IWrapGetSupportNet {

    @Override
    protected GetSupportResult answer() {
        return new GetSupportResult(false);
    }
}
