// Stand-in for BluetoothKit (com.inuker.bluetooth.library): a request's result with its data.
package com.inuker.bluetooth.library.connect.response;

public interface BleResponse<T> {
    void onResponse(int code, T data);
}
