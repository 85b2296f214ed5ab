/*
 * Answers the signature upload for verification locally with a failed result through
 * RemoteBase.execute, so verification never passes on this path.
 */
package com.tortano.soter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

/**
 * 指纹/面容验证：上传签名由后台校验
 */
public class RemoteAuthentication extends RemoteBase<IWrapUploadSignature.UploadSignatureRequest, IWrapUploadSignature.UploadSignatureResult>
        implements IWrapUploadSignature {

    @Override
    protected UploadSignatureResult answer() {
        return new UploadSignatureResult(false);
    }
}
