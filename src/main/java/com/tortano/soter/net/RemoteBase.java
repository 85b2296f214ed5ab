/*
 * Stores the request and callback that the SOTER wrapper sets. execute logs the concrete class
 * name, then hands the subclass's fixed answer to the callback synchronously on the calling
 * thread.
 */
package com.tortano.soter.net;

import com.tortano.soter.util.SoterLogger;
import com.tencent.soter.wrapper.wrap_net.ISoterNetBaseWrapper;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;

/**
 * SOTER 后台请求的公共部分。应用没有配置 SOTER 后台地址，所以每个请求都在本地给出否定的回答
 * （不支持 / 没有 challenge / 上传未通过校验），并记录日志。
 */
abstract class RemoteBase<Req, Resp> implements ISoterNetBaseWrapper<Req, Resp> {

    private static final String TAG = "SoterRemote";

    protected Req mRequest;
    private ISoterNetCallback<Resp> mCallback;

    @Override
    public void setRequest(Req request) {
        mRequest = request;
    }

    @Override
    public void setCallback(ISoterNetCallback<Resp> callback) {
        mCallback = callback;
    }

    @Override
    public void execute() {
        SoterLogger.w(TAG, "%s: no SOTER backend, answering locally", getClass().getSimpleName());
        // With no callback set, execute only logs. setCallback must come before execute for any
        // answer to be delivered.
        if (mCallback != null) {
            mCallback.onNetEnd(answer());
        }
    }

    /**
     * Each subclass shown builds a new result object here on every execute call.
     */
    protected abstract Resp answer();
}
