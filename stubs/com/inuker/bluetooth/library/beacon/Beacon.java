package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BluetoothKit's advertisement parser: splits a scan record into its
 * [length][type][data] items.
 */
public class Beacon {
    public final List<Item> items = new ArrayList<>();

    public Beacon(byte[] scanRecord) {
        for (int i = 0; i < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
            int len = scanRecord[i] & 0xFF;
            byte[] data = new byte[len - 1];
            System.arraycopy(scanRecord, i + 2, data, 0, len - 1);
            items.add(new Item(scanRecord[i + 1] & 0xFF, data));
        }
    }

    public static class Item {
        public final int type;
        public final byte[] bytes;

        Item(int type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }
}
