// Stand-in for BluetoothKit (com.inuker.bluetooth.library): notify set-up result and the notified values.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
