/*
 * Reports fingerprint enrollment on a lock: progress after each capture, then one result of added
 * user, full lock, earlier addition or failure. Every method defaults to doing nothing.
 */
package com.brabevex.sdk.callback;

import com.brabevex.sdk.bean.LockUser;

public interface IAddLockFingerprintCallback {

    /**
     * 录入进度：第 step 次，共 maxRetries 次
     */
    default void onSuccess(int step, int maxRetries) {
    }

    default void onFinish(LockUser user) {
    }

    default void onFinishOfFull() {
    }

    default void onFinishOfAddBefore() {
    }

    default void onFailed(int code, String message) {
    }
}
