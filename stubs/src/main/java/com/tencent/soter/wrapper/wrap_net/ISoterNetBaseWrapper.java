// Stand-in for Tencent SOTER (com.tencent.soter): one call to the app's SOTER backend.
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetBaseWrapper<Req, Resp> {

    void setRequest(Req request);

    void setCallback(ISoterNetCallback<Resp> callback);

    void execute();
}
