package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit's GATT characteristic.
 */
public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
