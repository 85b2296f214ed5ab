// Stand-in for Tencent SOTER (com.tencent.soter): cancels a running biometric prompt.
package com.tencent.soter.wrapper.wrap_biometric;

public class SoterBiometricCanceller {

    private volatile boolean mCanceled;

    public boolean asyncCancelBiometricAuthentication() {
        // Only sets a flag; the library cancels the running biometric prompt.
        mCanceled = true;
        return true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
