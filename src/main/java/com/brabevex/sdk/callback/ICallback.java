/*
 * General callback with an untyped success value and a failure code and message; implementers must
 * supply both methods.
 */
package com.brabevex.sdk.callback;

public interface ICallback {

    void onSuccess(Object object);

    void onFailed(int code, String message);
}
