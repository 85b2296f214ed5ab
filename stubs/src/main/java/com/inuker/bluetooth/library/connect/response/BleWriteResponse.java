// Stand-in for BluetoothKit (com.inuker.bluetooth.library): write result.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
