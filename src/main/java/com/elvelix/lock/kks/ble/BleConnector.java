/*
 * Connects to a lock by MAC address through the shared BluetoothClient, either scanning until that
 * address is reported or connecting directly. After a successful connection it walks the GATT
 * profile to pick the service, write and notify UUIDs and passes them to the caller's callback.
 * One instance serves the whole process, and each connect call overwrites the stored context,
 * address and callback, so only the latest caller hears the result or sees the scan dialog.
 */
package com.elvelix.lock.kks.ble;

import android.content.Context;
import android.view.View;

import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.function.lock.CheckBlePwdActivity;
import com.elvelix.lock.kks.ui.function.lock.OpenLockActivity;
import com.elvelix.lock.kks.ui.function.lock.ShareOpenLockActivity;
import com.elvelix.lock.kks.ui.function.lock.note.BleNoteTabActivity;

import java.util.List;
import java.util.UUID;

public class BleConnector {

    private static volatile BleConnector instance;

    /**
     * Result of a connect: onReady receives the notify, write and service UUIDs; onError receives
     * the library's nonzero connect code.
     */
    public interface ConnectCallback {
        void onReady(UUID notifyUuid, UUID writeUUID,UUID service);

        void onError(int code);
    }

    private String macAddress;
    private Context context;
    ConnectCallback callback;
    /**
     * Filled by discoverServices and kept on the singleton, so a profile without the matching
     * service leaves the values from an earlier connection in place.
     */
    UUID notifyUuid, writeUuid,serviceUuid;
    /**
     * Read each time connectDevice builds its options, so a change applies from the next
     * connection on.
     */
    private int connectRetry = 3;
    private boolean scanFirst = true;


    public static BleConnector getInstance() {
        if (instance == null) {
            synchronized (BleConnector.class) {
                if (instance == null) {
                    instance = new BleConnector();
                }
            }
        }
        return instance;
    }

    public void connect(Context context, String macAddress, ConnectCallback callback) {
        this.context = context;
        this.macAddress = macAddress;
        this.callback = callback;

        // With scanFirst the device must first be found by the scan listener, which then calls
        // connectDevice itself.
        if (scanFirst) {
            startSearch();
        } else {
            connectDevice();
        }
    }

    private void startSearch() {
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(10000, 2).build();
        BleClientHolder.getClient().search(request, searchListener);
    }

    BleConnectOptions connectOptions;

    private void connectDevice() {
        // Options are rebuilt on every call so the current connectRetry is used; service discovery
        // always gets three retries.
        connectOptions = new BleConnectOptions.Builder().setConnectRetry(connectRetry).setConnectTimeout(30000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(30000).build();
        BleClientHolder.getClient().connect(macAddress, connectOptions, new BleConnectResponse() {

            @Override
            public void onResponse(int code, BleGattProfile profile) {

                BluetoothLog.v(String.format("code%s  profile:\n%s", code, profile));
                // Code 0 is success; the UUID fields are filled before onReady reads them.
                if (code == 0) {
                    discoverServices(profile);
                   callback.onReady(notifyUuid, writeUuid, serviceUuid);
                } else {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Matches on upper-cased UUID strings, so letter case in the profile does not matter. Inside a
     * service containing 0000FEE7, a characteristic containing 0000FEC1 becomes the write UUID and
     * every other one overwrites the notify UUID, so with several such characteristics the last
     * one listed wins.
     */
    private void discoverServices(BleGattProfile profile) {
        try {
            List<BleGattService> services = profile.getServices();
            for (BleGattService service : services) {
                String uuidService = service.getUUID().toString().toUpperCase();
                boolean isLockService = uuidService.contains("0000FEE7");
                if (isLockService) {
                    List<BleGattCharacter> characters = service.getCharacters();
                    serviceUuid = service.getUUID();
                    for (BleGattCharacter character : characters) {
                        String uuidChar = character.getUuid().toString().toUpperCase();
                        boolean isWriteChar = uuidChar.contains("0000FEC1");
                        if (isWriteChar) {
                            writeUuid = character.getUuid();
                        } else {
                            notifyUuid = character.getUuid();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is toasted and swallowed, and connectDevice goes on to call onReady.
            ToastUtils.showToast("连接失败，请重新连接！");
            e.printStackTrace();
        }
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    /**
     * Returns the retry count of the last built options, or the configured connectRetry if no
     * connection has been attempted yet.
     */
    public int getTimeout() {
        if (connectOptions != null) {
            return connectOptions.getConnectRetry();
        }
        return getConnectRetry();
    }

    private final SearchResponse searchListener = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.i("MainActivity.onSearchStarted");
        }

        @Override
        public void onDeviceFounded(SearchResult searchResult) {
            Logger.log("-------device found-------", "mac:" + searchResult.getAddress() + "  deviceName:" + searchResult.getName());
            String mac = searchResult.getAddress();
            // Only the found address is upper-cased, so macAddress must already be upper case to
            // match.
            if (mac.toUpperCase().equals(macAddress)) {
                // The scan is stopped before connecting so it does not keep running until its own
                // end.
                BleClientHolder.getClient().stopSearch();
                connectDevice();
            }
        }

        @Override
        public void onSearchStopped() {
            BluetoothLog.i("MainActivity.onSearchStopped");

            // 搜索蓝牙超时弹窗处理
            ConfirmDialog dialog = new ConfirmDialog(context);
            // The dialog uses the context from the latest connect call and can only be closed
            // through its confirm button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.init();
            dialog.getViewHolder().getButtonCancel().setVisibility(View.GONE);
            dialog.setMessage(context.getString(R.string.open_connect_no_data_content));
            dialog.setConfirmListener(new View.OnClickListener() {
                // Finishes the context only when it is one of the four listed activities; any
                // other context just has the dialog dismissed.
                @Override
                public void onClick(View v) {
                    //退出当前界面
                    if (context instanceof OpenLockActivity) {
                        ((OpenLockActivity) context).finish();
                    } else if (context instanceof CheckBlePwdActivity) {
                        ((CheckBlePwdActivity) context).finish();
                    } else if (context instanceof ShareOpenLockActivity) {
                        ((ShareOpenLockActivity) context).finish();
                    } else if (context instanceof BleNoteTabActivity) {
                        ((BleNoteTabActivity) context).finish();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.i("MainActivity.onSearchCanceled");
        }
    };

    /**
     * Takes effect on the next connect call.
     */
    public void setScanFirst(boolean scanFirst) {
        this.scanFirst = scanFirst;
    }
}
