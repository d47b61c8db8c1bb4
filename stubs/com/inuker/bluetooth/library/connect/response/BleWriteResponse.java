package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's write response: the result of one characteristic write.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
