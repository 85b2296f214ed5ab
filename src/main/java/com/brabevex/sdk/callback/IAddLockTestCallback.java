/*
 * Adds stage-by-stage notices to the bind callback for repeated binding: scan start, lock found or
 * not, connect to a MAC or failure, send failure, bad reply and bind failure. Each notice defaults
 * to doing nothing.
 */
package com.brabevex.sdk.callback;

/**
 * 产线反复绑定的回调：绑定回调加上各阶段的通知
 */
public interface IAddLockTestCallback extends IAddLockCallback {

    default void onStartScanLock() {
    }

    default void onDiscoveryLock() {
    }

    default void onDiscoveryLockFailed() {
    }

    default void onConnectToLock(String mac) {
    }

    default void onConnectToLockFailed() {
    }

    default void onSendFailed() {
    }

    default void onReceiveErrorData() {
    }

    default void onBindFailed() {
    }
}
