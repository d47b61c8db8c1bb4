package com.inuker.bluetooth.library.beacon;

/**
 * Stand-in for BluetoothKit's byte reader: reads a byte array one unsigned byte at a time.
 */
public class BeaconParser {
    private final byte[] bytes;
    private int position;

    public BeaconParser(byte[] bytes) {
        this.bytes = bytes;
    }

    public int readByte() {
        return bytes[position++] & 0xFF;
    }
}
