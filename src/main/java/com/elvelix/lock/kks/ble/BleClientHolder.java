/*
 * Lazily creates one BluetoothClient bound to the application instance and hands it out; the
 * check, lock, recheck order means concurrent first callers still construct it only once.
 */
package com.elvelix.lock.kks.ble;

import com.inuker.bluetooth.library.BluetoothClient;
import com.elvelix.lock.kks.LockApplication;

/**
 * 存放BleClient，全局通用
 */

public class BleClientHolder {
    private static BluetoothClient client = null;

    public static BluetoothClient getClient() {

        if (client == null) {
            synchronized (BleClientHolder.class) {
                if (client == null) {
                    client = new BluetoothClient(LockApplication.getInstance());
                }
            }
        }
        //否则返回获取到的BluetoothClient实例.
        return client;
    }
}
