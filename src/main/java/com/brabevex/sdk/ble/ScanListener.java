package com.brabevex.sdk.ble;

import com.brabevex.sdk.bean.ScanDeviceData;

public interface ScanListener {

    /**
     * Reported once before any device results arrive.
     */
    void onScanStart();

    void onDeviceFound(ScanDeviceData device);

}
