// Stand-in for Tencent SOTER (com.tencent.soter): receives a process result.
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T extends SoterProcessResultBase> {
    void onResult(T result);
}
