/*
 * Built with the payment password digest, one object per request. It answers the signature upload
 * for opening payment locally with a failed result through RemoteBase.
 */
package com.tortano.soter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

/**
 * 开通指纹/面容支付：上传签名，连同支付密码摘要
 */
public class RemoteOpenFingerprintPay extends RemoteBase<IWrapUploadSignature.UploadSignatureRequest, IWrapUploadSignature.UploadSignatureResult>
        implements IWrapUploadSignature {

    private final String mPwdDigest;

    public RemoteOpenFingerprintPay(String pwdDigest) {
        mPwdDigest = pwdDigest;
    }

    @Override
    protected UploadSignatureResult answer() {
        return new UploadSignatureResult(false);
    }
}
