/*
 * Built with the payment password digest for each upload. It answers the auth-key upload locally
 * with an unsuccessful result through RemoteBase.
 */
package com.tortano.soter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

/**
 * 上传支付场景的 AuthKey，连同支付密码摘要
 */
public class RemoteUploadPayAuthKey extends RemoteBase<IWrapUploadKeyNet.UploadRequest, IWrapUploadKeyNet.UploadResult>
        implements IWrapUploadKeyNet {

    private final String mPwdDigest;

    public RemoteUploadPayAuthKey(String pwdDigest) {
        mPwdDigest = pwdDigest;
    }

    @Override
    protected UploadResult answer() {
        return new UploadResult(false);
    }
}
