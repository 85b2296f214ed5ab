/*
 * Answers the app-key upload locally with an unsuccessful result, so the key is never reported as
 * stored.
 */
package com.tortano.soter.net;

import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

/**
 * 上传应用密钥（ASK）
 */
public class RemoteUploadASK extends RemoteBase<IWrapUploadKeyNet.UploadRequest, IWrapUploadKeyNet.UploadResult>
        implements IWrapUploadKeyNet {

    @Override
    protected UploadResult answer() {
        return new UploadResult(false);
    }
}
