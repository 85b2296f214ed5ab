/*
 * Reports a lock firmware upgrade: its start, send progress as a percent, the two versions after
 * success, or a failure. All methods do nothing by default.
 */
package com.brabevex.sdk.callback;

public interface ILockUpgradeCallback {

    default void onUpgrade() {
    }

    default void onSendData(int percent) {
    }

    default void onSuccess(String dynamicVersion, String protocolVersion) {
    }

    default void onFailed(int code, String message) {
    }
}
