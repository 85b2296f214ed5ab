// Stand-in for Tencent SOTER (com.tencent.soter): biometric prompt events.
package com.tencent.soter.wrapper.wrap_biometric;

public interface SoterBiometricStateCallback {

    void onStartAuthentication();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceed();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errorCode, CharSequence errorString);
}
