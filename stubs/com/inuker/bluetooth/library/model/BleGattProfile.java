package com.inuker.bluetooth.library.model;

import java.util.List;

/**
 * Stand-in for BluetoothKit's GATT profile: the services a connected device offers.
 */
public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        return String.valueOf(services);
    }
}
