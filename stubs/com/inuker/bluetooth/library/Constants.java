package com.inuker.bluetooth.library;

/**
 * Stand-in for BluetoothKit's result and status codes (the library is not served on Maven Central).
 */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /** onConnectStatusChanged */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    /** getConnectStatus */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTED = 2;
}
