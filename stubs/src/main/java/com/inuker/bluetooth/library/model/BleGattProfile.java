// Stand-in for BluetoothKit (com.inuker.bluetooth.library): the services a connected device offers.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {

    /**
     * Keeps only UUIDs; the library's profile holds services with their characteristics.
     */
    private final List<UUID> mServices = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> services) {
        if (services != null) {
            for (BluetoothGattService service : services) {
                mServices.add(service.getUuid());
            }
        }
    }

    public List<UUID> getServices() {
        return mServices;
    }

    public boolean containsService(UUID service) {
        return mServices.contains(service);
    }
}
