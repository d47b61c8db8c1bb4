package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elvelix.lock.kks.ble.LockProtocol;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit's BluetoothClient (not served on Maven Central). There is no radio on this
 * machine: the devices within reach are the locks of BleLock (listed in ble-locks.properties). Search
 * finds them, connect gives their GATT profile, writes go to the lock and its notifications come back.
 * Every callback is delivered on the main looper, as the real client does.
 */
public class BluetoothClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object searchToken = new Object();
    private SearchResponse searchResponse;
    private final Map<String, Object> tokens = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, BleLock> connected = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
    private final Map<String, BleGattProfile> profiles = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void openBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        searchResponse = response;
        post(searchToken, 0, response::onSearchStarted);
        int delay = 0;
        for (BleLock lock : BleLock.all()) {
            final SearchResult result = new SearchResult(lock.getMac(), lock.getName(), lock.scanRecord());
            post(searchToken, delay += 100, () -> response.onDeviceFounded(result));
        }
        // Only the total duration of the request is used in this stub, and each listed lock is
        // found once; BluetoothKit runs the request's BLE and classic scan tasks in turn.
        post(searchToken, request.getTotalDuration(), () -> {
            searchResponse = null;
            response.onSearchStopped();
        });
    }

    public void stopSearch() {
        if (searchResponse != null) {
            handler.removeCallbacksAndMessages(searchToken);
            handler.post(searchResponse::onSearchCanceled);
            searchResponse = null;
        }
    }

    /** Fails after every try has timed out when no lock has the MAC. */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        final BleLock lock = BleLock.find(mac);
        if (lock == null) {
            post(token(mac), (long) options.getConnectTimeout() * (options.getConnectRetry() + 1), () -> {
                response.onResponse(Constants.REQUEST_FAILED, null);
                changeStatus(mac, Constants.STATUS_DISCONNECTED);
            });
            return;
        }
        post(token(mac), 0, () -> {
            connected.put(key(mac), lock);
            lock.onConnect((frames, delay) -> {
                for (final String frame : frames) {
                    post(token(mac), delay, () -> deliver(mac, lock, LockProtocol.hexToBytes(frame)));
                }
            });
            BleGattProfile profile = profiles.get(key(mac));
            if (profile == null) {
                profile = new BleGattProfile(Collections.singletonList(new BleGattService(BleLock.SERVICE,
                        Arrays.asList(new BleGattCharacter(BleLock.WRITE), new BleGattCharacter(BleLock.NOTIFY)))));
                profiles.put(key(mac), profile);
            }
            changeStatus(mac, Constants.STATUS_CONNECTED);
            response.onResponse(Constants.REQUEST_SUCCESS, profile);
        });
    }

    public void disconnect(final String mac) {
        BleLock lock = connected.remove(key(mac));
        notifyResponses.remove(key(mac));
        if (lock != null) {
            lock.onDisconnect();
            post(token(mac), 0, () -> changeStatus(mac, Constants.STATUS_DISCONNECTED));
        }
    }

    public int getConnectStatus(String mac) {
        return connected.containsKey(key(mac)) ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(key(mac));
        if (listeners == null) {
            statusListeners.put(key(mac), listeners = new ArrayList<>());
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(key(mac));
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final boolean ok = connected.containsKey(key(mac)) && BleLock.SERVICE.equals(service) && BleLock.NOTIFY.equals(character);
        if (ok) {
            notifyResponses.put(key(mac), response);
        }
        post(token(mac), 0, () -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
    }

    public void write(String mac, UUID service, UUID character, final byte[] value, final BleWriteResponse response) {
        final BleLock lock = connected.get(key(mac));
        final boolean ok = lock != null && BleLock.SERVICE.equals(service) && BleLock.WRITE.equals(character);
        post(token(mac), 0, () -> {
            response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            if (ok) {
                lock.onWrite(value);
            }
        });
    }

    /** Drops the requests and callbacks of the MAC that are not delivered yet. */
    public void clearRequest(String mac, int type) {
        // type is ignored in this stub, so every pending write answer, notification and status
        // change of the MAC is dropped; BluetoothKit's clearRequest clears only the request kinds
        // that type names, or all of them for 0.
        handler.removeCallbacksAndMessages(token(mac));
    }

    /** Forgets the services found on the MAC, so the next connect discovers them again. */
    public void refreshCache(String mac) {
        profiles.remove(key(mac));
    }

    private void deliver(String mac, BleLock lock, byte[] frame) {
        BleNotifyResponse response = notifyResponses.get(key(mac));
        if (response != null && connected.get(key(mac)) == lock) {
            response.onNotify(BleLock.SERVICE, BleLock.NOTIFY, frame);
        }
    }

    private void changeStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = statusListeners.get(key(mac));
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private Object token(String mac) {
        Object token = tokens.get(key(mac));
        if (token == null) {
            tokens.put(key(mac), token = new Object());
        }
        return token;
    }

    private static String key(String mac) {
        return mac.toUpperCase();
    }

    private void post(Object token, long delay, Runnable runnable) {
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delay);
    }
}
