// Stand-in for Tencent SOTER (com.tencent.soter): answer of the app's SOTER backend.
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetCallback<T> {
    void onNetEnd(T result);
}
