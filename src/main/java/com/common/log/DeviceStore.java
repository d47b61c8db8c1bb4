/*
 * Wraps one private preferences file as a process-wide singleton with string and string-set
 * accessors. Writes go through apply, so they reach memory at once and disk in the background, and
 * a read right after a write already sees the new value.
 */
package com.common.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.obsessive.library.base.BaseApplication;

import java.util.Set;

/**
 * 本地键值存储（SharedPreferences）：登录用户、token、各门锁 MAC 对应的管理员密码等。
 * The preferences are looked up on each call from the application's context, so the store always
 * belongs to the running application.
 */
public class DeviceStore {

    private static final String PREFS_NAME = "device_store";
    private static final DeviceStore instance = new DeviceStore();

    private DeviceStore() {
    }

    public static DeviceStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when the key was never written
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * @return the stored set, or null when the key was never written
     */
    public Set<String> getStringSet(String key) {
        // Callers must not modify the returned set, because SharedPreferences hands back its own
        // instance.
        return prefs().getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }
}
