package com.inuker.bluetooth.library.utils;

import android.util.Log;

/**
 * Stand-in for BluetoothKit's log: writes to Logcat under one tag.
 */
public class BluetoothLog {
    private static final String TAG = "bluetooth";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
