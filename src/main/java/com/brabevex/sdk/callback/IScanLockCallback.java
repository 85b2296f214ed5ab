/*
 * Receives each lock device found by a scan, then one notice that the scan has ended. Both methods
 * default to doing nothing.
 */
package com.brabevex.sdk.callback;

import com.brabevex.sdk.bean.ScanDeviceData;

public interface IScanLockCallback {

    default void onFoundDevice(ScanDeviceData device) {
    }

    default void onScanFinished() {
    }
}
