/*
 * Scans for Bluetooth LE locks, lists those whose names match, and registers a chosen lock with
 * the server. Search callbacks switch a header view between scanning, result and empty states.
 * Each row's add button starts a chain: connect, a raw handshake that yields sessionId, a device
 * info command, a battery command, a disconnect, then an HTTP POST of the collected fields. Each
 * step starts from the previous step's success callback, sharing selectedDevice, connector,
 * loadingDialog, sessionId and connectState.
 */
package com.elvelix.lock.kks.ui.fragment;

import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.event.EventMessage;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockDeviceInfo;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.elvelix.lock.kks.ui.function.device.add.AddDeviceActivity;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = AddFragment.class.getSimpleName();
    public static final int STATE_IDLE = 0x00000000;
    public static final int STATE_CONNECTED = 0x00000000;
    @InjectView(R.id.swiperefresh)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.common_toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.btn_add)
    Button btn_add;
    @InjectView(R.id.tv_menu)
    TextView tv_menu;
    @InjectView(R.id.recyclerView)
    LoadMoreListView mListView;
    /**
     * Holds the filtered, de-duplicated scan results for the current search; the adapter's data is
     * rebuilt from this list on each new match.
     */
    private List<SearchResult> searchResults;
    private View headerView;
    private ItemAdapter<SearchResult> searchAdapter = null;
    private LockCommandSender connector;
    private LoadingDialog loadingDialog;
    /**
     * Built from the handshake reply and sent as device_command_session in the info and battery
     * commands, so it must be set before requestDeviceInfo runs.
     */
    private String sessionId;
    private boolean isConnecting;
    private String selectedDeviceName;
    private BluetoothDevice selectedDevice;
    /**
     * Overwritten each time a row is bound, so it holds the serial of whichever row was bound
     * last.
     */
    private String serialNumber;
    public static final int REQUEST_NONE = 0X00000000;
    /**
     * True only between a tap on tv_menu and the resulting onSearchCanceled, which then keeps the
     * found devices; the refresh listener also resets it.
     */
    private boolean isManualSearch = false;
    /**
     * Set to STATE_IDLE when a connection starts and to 2 once the device info reply arrives;
     * connectStatusListener chooses its branch from this value.
     */
    private int connectState = STATE_IDLE;
    /**
     * Header child views, looked up in initFragment and updated by the search callbacks and
     * showNoDeviceState.
     */
    ImageView ivState;
    RelativeLayout rlEmpty;
    LinearLayout llTitle;
    TextView tvSearchTitle;
    TextView tvSearchContent;
    ProgressBar pbSearch;

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initFragment() {

        // 把状态色设置到页面顶部
        int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        mToolbar.setTitle("添加设备");

        // Created before startSearch because the search callbacks add to this list and clear it.
        searchResults = new ArrayList<>();
        // mListView is passed only for layout params. The header is attached later by
        // addHeaderView in initListAdapter.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_bluetooth_head, mListView, false);

        // The header views must be found before startSearch, because its callbacks update them.
        ivState = ButterKnife.findById(headerView, R.id.iv_state);
        pbSearch = ButterKnife.findById(headerView, R.id.pb_search);
        tvSearchTitle = ButterKnife.findById(headerView, R.id.tv_search_title);
        tvSearchContent = ButterKnife.findById(headerView, R.id.tv_content);
        rlEmpty = ButterKnife.findById(headerView, R.id.rl_empty);
        llTitle = ButterKnife.findById(headerView, R.id.ll_title);
        // initListAdapter must run before startSearch, since onDeviceFounded writes into
        // searchAdapter.
        initListAdapter();
        startSearch();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh re-enables the stop menu, empties the visible list and starts
                // a new scan. onSearchStarted then disables the swipe layout until the scan ends.
                isManualSearch = false;
                tv_menu.setEnabled(true);
                tv_menu.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                searchAdapter.getData().clear();
                searchAdapter.notifyDataSetChanged();

                startSearch();
            }
        });

        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu acts once per scan: this click and onSearchStopped disable it, and only
                // the refresh listener enables it again.
                tv_menu.setEnabled(false);
                tv_menu.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                // Set before calling the client, so the cancel callback onSearchCanceled keeps the
                // found devices instead of clearing them.
                isManualSearch = true;
                BleClientHolder.getClient().stopSearch();
            }
        });

        btn_add.setOnClickListener(this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add;
    }

    @Override
    protected void onPreInit(EventMessage eventCenter) {

    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    /**
     * Opens AddDeviceActivity for a result; onActivityResult here only forwards to super, so this
     * class does not handle the result.
     */
    public void openAddDevicePage() {
        openActivityForResult(AddDeviceActivity.class, 259);
    }

    private String encodeSerial(String sn) {
        byte[] input = LockProtocol.hexToBytes(sn);
        return LockProtocol.bytesToHex(input);
    }

    private void initListAdapter() {
        // Each row shows the scan result's name and the serial carried in its advertisement, and
        // its add button starts the connection flow for that device.
        searchAdapter = new ItemAdapter<>(new ViewHolderFactory<SearchResult>() {
            @Override
            public ViewHolder<SearchResult> createViewHolder(int viewType) {
                return new ViewHolder<SearchResult>() {

                    TextView lockNameView;
                    TextView lockCodeView;
                    Button addButton;

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.item_bluetooth_list, null);
                        lockNameView = ButterKnife.findById(view, R.id.tv_lock_name);
                        lockCodeView = ButterKnife.findById(view, R.id.tv_lock_code);
                        addButton = ButterKnife.findById(view, R.id.btn_add);
                        return view;
                    }

                    @Override
                    public void showData(int position, final SearchResult result) {
                        lockNameView.setText(result.getName());

                        // Needs at least one parsed advertisement item, and the last item must
                        // have two or more bytes. For a last item of 8 bytes, copyOfRange keeps
                        // bytes 2 to 7, which is six bytes; a 2-byte item leaves an empty array.
                        Beacon beacon = new Beacon(result.scanRecord);
                        // 序列号取自广播包最后一项，去掉前 2 个字节
                        byte[] lockSerialArray = beacon.items.get(beacon.items.size() - 1).bytes;
                        byte[] serialPad = Arrays.copyOfRange(lockSerialArray, 2, lockSerialArray.length);
                        serialNumber = LockProtocol.bytesToHex(serialPad);

                        lockCodeView.setText(String.format("%s%s", "序列号：", serialNumber));

                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The status listener is registered before connectDevice, so a
                                // disconnect during the attempt already reaches
                                // connectStatusListener. The selectedDevice set here is the device
                                // every later step addresses.
                                String mac = result.getAddress();
                                selectedDeviceName = result.getName();
                                selectedDevice = BluetoothUtils.getRemoteDevice(mac);
                                BleClientHolder.getClient().registerConnectStatusListener(selectedDevice.getAddress(), connectStatusListener);
                                connectDevice();
                            }
                        });
                    }
                };
            }
        });

        mListView.addHeaderView(headerView);
        mListView.setAdapter(searchAdapter);
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.gplus_color_1), ContextCompat.getColor(context, R.color.gplus_color_2),
                ContextCompat.getColor(context, R.color.gplus_color_3), ContextCompat.getColor(context, R.color.gplus_color_4));
    }

    private void startSearch() {
        // Two LE scan passes of 10000 ms each, per the builder's duration and times arguments.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(10000, 2).build();
        BleClientHolder.getClient().search(request, searchCallback);
    }

    /**
     * Search callbacks that switch the header between its states and enable or disable pull to
     * refresh.
     */
    private final SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            com.inuker.bluetooth.library.utils.BluetoothLog.i("MainActivity.onSearchStarted");
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setRefreshing(false);
            ivState.setVisibility(View.GONE);
            llTitle.setVisibility(View.VISIBLE);
            pbSearch.setVisibility(View.VISIBLE);
            tvSearchTitle.setText(R.string.bluetooth_searching_title);
            tvSearchContent.setText(R.string.bluetooth_searching_content);
            // Clears searchResults but not the adapter, so earlier rows stay visible until the
            // first new match rebuilds the adapter data. The refresh listener empties the adapter
            // itself.
            searchResults.clear();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            if (!searchResults.contains(device)) {
                // The name is upper-cased before matching, so the filter ignores case. A device
                // named nz-lock01 becomes NZ-LOCK01 and is kept, and so is Lock Fun 2.
                String deviceName = device.getName().toUpperCase();
                Logger.debug("-------device found-------", "mac:" + device.getAddress() + "  deviceName:" + deviceName);

                // 只保留名称含 NZ 或 LOCK FUN 的设备
                if (deviceName.contains("NZ") || deviceName.contains("LOCK FUN")) {
                    searchResults.add(device);
                    // The adapter's data is replaced by all of searchResults on each match, not
                    // appended to, so it stays equal to that list.
                    searchAdapter.getData().clear();
                    searchAdapter.getData().addAll(searchResults);
                    searchAdapter.notifyDataSetChanged();
                }
            }

            // This check runs for every reported device, matching or not; the list is shown once
            // at least one match exists.
            if (searchResults != null && searchResults.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSearchStopped() {
            com.inuker.bluetooth.library.utils.BluetoothLog.i("MainActivity.onSearchStopped");
            // The scan ended on its own, so pull to refresh is re-enabled and the stop menu
            // disabled. With results, the header title row is hidden; otherwise the empty state is
            // shown.
            mSwipeRefreshLayout.setEnabled(true);
            tv_menu.setEnabled(false);
            tv_menu.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            if (searchResults != null && searchResults.size() > 0) {
                llTitle.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.GONE);
            } else {
                showNoDeviceState();
            }
        }

        @Override
        public void onSearchCanceled() {
            com.inuker.bluetooth.library.utils.BluetoothLog.i("MainActivity.onSearchCanceled");
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            // A cancel not started from tv_menu empties the visible list and shows the empty
            // state. A menu-started cancel keeps the results and clears the flag, so the next
            // cancel is treated as not manual.
            if (!isManualSearch) {
                searchAdapter.getData().clear();
                searchAdapter.notifyDataSetChanged();
                showNoDeviceState();
            } else {
                isManualSearch = false;
                if (searchResults != null && searchResults.size() > 0) {
                    llTitle.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    showNoDeviceState();
                }
            }

        }

    };

    /**
     * Turns the header into the empty state: the spinner is hidden, and the empty block, no-data
     * icon, title and text are shown.
     */
    private void showNoDeviceState() {
        llTitle.setVisibility(View.VISIBLE);
        pbSearch.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.icon_bluetooth_no_data);
        tvSearchTitle.setText(R.string.bluetooth_search_no_data_title);
        tvSearchContent.setText(R.string.bluetooth_search_no_data_content);
    }

    private void connectDevice() {
        if (!isConnecting) {
            startConnect();
        }
    }

    private void startConnect() {
        // connector and loadingDialog are replaced on each attempt, and connectState restarts at
        // STATE_IDLE.
        connectState = STATE_IDLE;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在连接蓝牙锁...");
        loadingDialog.setCanceledOnTouchOutside(false);

        connector = new LockCommandSender(context, TAG, selectedDevice.getAddress(), selectedDevice.getName(), loadingDialog, new LockCommandSender.ConnectListener() {
            @Override
            public void onConnected() {
                Map<String, Object> arguments = new HashMap<>();
                arguments.put("device_command_type", 1);
                arguments.put("device_command_op", new byte[] {0,0});
                // The first exchange after connecting is a raw command. Its success callback
                // stores responseCode in DeviceStore under the lock's MAC and derives sessionId
                // before any session command is sent.
                connector.sendRaw(0, arguments, new LockCommandSender.NotifyCallback() {
                    @Override
                    public void onSuccess(String responseCode, String responseMessage, byte[] data) {
                        String recv = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(data);
                        DeviceStore.getInstance().putString(selectedDevice.getAddress(), responseCode);
                        Logger.debug("-------onSuccess--------", recv);
                        // 取末尾 4 个字符之前的 16 个字符
                        String peerChallenge = recv.substring(recv.length() - 16 - 4, recv.length() - 4);
                        sessionId = LockProtocol.buildSessionKey(responseCode, responseMessage, peerChallenge);
                        requestDeviceInfo();
                    }

                    @Override
                    public void onFailure(int code) {
                        // A handshake failure ends the attempt here: the error is toasted, the
                        // dialog dismissed and the link closed.
                        showConnectError(code);
                        loadingDialog.dismiss();
                        BleClientHolder.getClient().disconnect(selectedDevice.getAddress());
                    }
                });
            }

            @Override
            public void onConnectFailed(int code) {
                // Only a toast is shown here. connectStatusListener dismisses the dialog once a
                // disconnect arrives with the connector stopped or its retries used up.
                ToastUtils.showToast("连接失败");
            }
        });
        connector.setScanFirst(false);
        connector.open();
    }

    /**
     * Code 0x01 gets its own message, and 0x02 and 0x03 share the generic connection failure text.
     * Any other code returns without showing anything.
     */
    private void showConnectError(int code) {
        String msg = null;
        if (code == 0x01) {
            msg = "管理员密码错误";
        } else if (code == 0x02) {
            msg = "连接失败";
        } else if (code == 0x03) {
            msg = "连接失败";
        } else {
            return;
        }
        if (code == 0x01) {
            ToastUtils.showToast(msg);
        } else if (code == 0x02 || code == 0x03) {
            ToastUtils.showToast("连接失败");
        }
    }

    private final com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener connectStatusListener = new com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            // Only a disconnect is handled. With connectState 2 the listener just unregisters itself.
            if (status == Constants.STATUS_DISCONNECTED) {
                if (connectState == 2) {
                    BleClientHolder.getClient().unregisterConnectStatusListener(selectedDevice.getAddress(), connectStatusListener);
                } else if (connectState == STATE_IDLE && (connector.isStopped() || connector.getRetryCount() == connector.getConnectRetry())) {
                    BleClientHolder.getClient().unregisterConnectStatusListener(selectedDevice.getAddress(), connectStatusListener);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    };

    private void requestDeviceInfo() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("device_command_type", 0);
        arguments.put("device_command_op", new byte[]{4});
        arguments.put("device_command_session", sessionId);
        connector.sendCommand(1, arguments, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String recv) {
                // Set before queryBattery so that the disconnect it issues takes the
                // unregister-only branch of connectStatusListener, which leaves the dialog open
                // for the upload.
                connectState = 2;
                LockDeviceInfo info = new LockDeviceInfo(recv);
                queryBattery(info);
                Logger.debug("---------------信息-----------", info.toString());
            }

            @Override
            public void onError(String msg) {
                // A command error ends the flow: the message is toasted, the dialog dismissed and
                // the link closed.
                ToastUtils.showToast(msg);
                loadingDialog.dismiss();
                BleClientHolder.getClient().disconnect(selectedDevice.getAddress());
            }
        });
    }

    private void queryBattery(final LockDeviceInfo info) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("device_command_type", 0);
        arguments.put("device_command_op", new byte[]{3});
        arguments.put("device_command_session", sessionId);
        connector.sendCommand(1, arguments, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String recv) {
                Logger.debug("---------------信息-----------", recv);
                // Characters 6 and 7 of recv are read as one hex byte: if they are 4B, the battery
                // is 75 and the stored text is 75%.
                int batteryInt = Integer.parseInt(recv.substring(6, 8), 16);
                // The link is closed before the upload, so the server request runs without a BLE
                // connection.
                BleClientHolder.getClient().disconnect(selectedDevice.getAddress());
                info.setElectric(batteryInt + "%");
                uploadDevice(info);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                loadingDialog.dismiss();
                BleClientHolder.getClient().disconnect(selectedDevice.getAddress());
            }
        });
    }

    public void uploadDevice(LockDeviceInfo info) {
        // The connection dialog is reused for the upload and handed to BaseRequest, and each of
        // the three callbacks dismisses it.
        loadingDialog.setMessage("正在添加设备...");

        Map<String, Object> params = new HashMap<>();
        params.put("deviceSn", info.getSn());
        // deviceName comes from selectedDevice, while the serial, model, versions and battery come
        // from the parsed LockDeviceInfo. The imei, imsi and fingerprint fields are sent empty.
        params.put("orgId", LockApplication.getInstance().getUserInfo().getOrgId());
        params.put("deviceName", selectedDevice.getName());
        params.put("deviceModel", info.getLockId());
        params.put("seSn", info.getSeSn());
        params.put("mac", selectedDevice.getAddress());
        params.put("electric", info.getElectric());
        params.put("imei", "");
        params.put("imsi", "");
        params.put("hardwareVersion", info.getHardVersion());
        params.put("hardwareSoftware", info.getMcuVersion());
        params.put("fp_sensor", "");
        params.put("fp_sensor_name", "");

        new BaseRequest(context, Request.Method.POST, "https://api.smartlock.example/lock/api/toBApplet/addBluetoothDevice", params, "json",
                loadingDialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                // Sets HomeFragment.needRefresh and MeFragment.firstLoad for those screens to
                // read. It then casts the host to MainActivity to switch to tab 0, so this
                // fragment must be hosted by MainActivity.
                HomeFragment.needRefresh = true;
                MeFragment.firstLoad = true;
                ToastUtils.showToast("添加成功");
                loadingDialog.dismiss();
                ((MainActivity) context).switchTab(0);
            }

            @Override
            public void onFailure(String code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception error) {
                loadingDialog.dismiss();
                ToastUtils.showToast("网络异常");
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        // Only btn_add is handled; other view ids fall through.
        switch (v.getId()) {
            case R.id.btn_add:
                openAddDevicePage();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
