package com.brabevex.sdk.ble;

import com.brabevex.sdk.bean.ScanDeviceData;

public interface ScanListener {

    void onDeviceFound(ScanDeviceData device);

    /**
     * Reported once when a list scan with a timeout ends.
     */
    void onScanFinished();

}
