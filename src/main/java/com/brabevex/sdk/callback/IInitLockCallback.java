/*
 * Reports lock initialization as current-of-total progress, failure, a lock already bound under a
 * name, or init success. On bind it delivers the lock's MAC, Wi-Fi MAC, serial, users, id, version
 * and secret.
 */
package com.brabevex.sdk.callback;

import com.brabevex.sdk.bean.LockUser;

import java.util.List;

public interface IInitLockCallback {

    default void onProcess(int current, int total) {
    }

    default void onFailed(int code, String message) {
    }

    default void onLockAlreadyBind(String name) {
    }

    default void onInitSuccess() {
    }

    default void onBindSuccess(String mac, String wifiMac, String serial, List<LockUser> lockUsers,
                               String lockId, String version, String secret) {
    }
}
