package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for BluetoothKit's connect-status listener: told of every connect and disconnect of a MAC.
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
