package com.inuker.bluetooth.library.utils;

/**
 * Stand-in for BluetoothKit's byte helpers.
 */
public class ByteUtils {

    /** @return the bytes as hex, two upper-case digits each */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
