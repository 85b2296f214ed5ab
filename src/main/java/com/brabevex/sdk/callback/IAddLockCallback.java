/*
 * Callback for binding a lock. onProcess reports progress as current out of total. onSuccess
 * carries the lock's identifiers, its users, keys and version strings, and onFailed carries a code
 * and a message.
 */
package com.brabevex.sdk.callback;

import com.brabevex.sdk.bean.LockUser;

import java.util.List;

/**
 * 绑定锁的回调
 */
public interface IAddLockCallback {

    void onProcess(int current, int total);

    void onSuccess(String mac, String wifiMac, String imei, List<LockUser> lockUsers, String bleKey,
                   String dynamicKey, String firmwareVersion, String protocolVersion, String dynamicVersion);

    void onFailed(int code, String message);

    /**
     * 锁已被绑定：绑定者名称和锁的 mac
     */
    void onLockAlreadyBind(String name, String mac);
}
