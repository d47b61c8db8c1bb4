/*
 * Shows a lock's unlock records, read page by page over Bluetooth. initFragment registers a
 * connection listener and calls requestAuthorization, which opens a LockCommandSender, sends an
 * authorization request, builds sessionKey from the reply and then calls queryNoteRecords for the
 * page in pageIndex. Each reply is cut into 32-character records that are appended to the
 * adapter's list, and the page size decides whether the list view may load more. Pull-to-refresh
 * restarts at page 0 and load-more moves to the next page; both authorize again first when the
 * client reports the lock disconnected. onDestroy stops scanning, disconnects and unregisters the
 * listener.
 */
package com.elvelix.lock.kks.ui.function.lock.note.fragment;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.common.log.DeviceStore;
import com.common.log.Logger;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.inuker.bluetooth.library.Constants;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.bean.NoteInfo;
import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleOpenNoteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {


    @InjectView(R.id.swiperefresh)
    XSwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.recyclerView)
    LoadMoreListView mListView;

    @InjectView(R.id.rl_empty)
    RelativeLayout rl_empty;

    private ItemAdapter<NoteInfo> noteAdapter = null;
    private LockInfo lockInfo;
    /**
     * Starts at 0 and is set to 2 when authorization succeeds; connectListener reads it to decide
     * what to stop when the lock disconnects.
     */
    private int authState = 0;
    /**
     * Replaced on each requestAuthorization call and handed to the commander; the query callbacks
     * dismiss the latest one.
     */
    private LoadingDialog loadingDialog;

    /**
     * Registered for the lock's MAC in initFragment and unregistered in onDestroy; only disconnect
     * events change anything.
     */
    private final com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener connectListener = new com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String macAddress, int connectStatus) {

            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("BleOpenNoteFragment onConnectStatusChanged %d in %s",
                    connectStatus, Thread.currentThread().getName()));

            switch (connectStatus) {

                case Constants.STATUS_DISCONNECTED:

                    // Once authorized, a disconnect only stops the refresh spinner and leaves the
                    // dialog alone.
                    if (authState == 2) {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else if (authState==0) {
                        // Before authorization, the spinner and the dialog are cleared only when
                        // the commander reports it is connected or its getTimeout value equals its
                        // connect retry count, which requestAuthorization sets to 1; other
                        // disconnects leave both showing.
                        if ((bleCommander.isConnected() || bleCommander.getTimeout() == bleCommander.getConnectRetry())) {
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                    }

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Replaced by each requestAuthorization call; queryNoteRecords sends through whichever
     * commander is current, so it must not run before one exists.
     */
    LockCommandSender bleCommander;
    /**
     * Set only when authorization succeeds and sent with every record query; it stays null until
     * then.
     */
    String sessionKey;

    @Override
    protected void onLazyLoad() {
        loadData();
    }

    @Override
    protected void initFragment() {
        // The "LockInfo" argument is required; its MAC keys the listener, the commander, the
        // disconnect in onDestroy and the stored password entry.
        lockInfo = (LockInfo) getArguments().getSerializable("LockInfo");
        // The empty view stays visible until a query returns at least one record.
        rl_empty.setVisibility(View.VISIBLE);
        setupListViews();

        // The listener is registered before the first connection opens, so disconnects during that
        // attempt are already reported.
        BleClientHolder.getClient().registerConnectStatusListener(lockInfo.getMac(), connectListener);
        requestAuthorization();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BleClientHolder.getClient().stopSearch();
        BleClientHolder.getClient().disconnect(lockInfo.getMac());
        BleClientHolder.getClient().unregisterConnectStatusListener(lockInfo.getMac(), connectListener);
    }

    /**
     * Nothing happens here, so onLazyLoad loads nothing; the first query is started by
     * requestAuthorization from initFragment.
     */
    public void onLoadData() {

    }



    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapter() {

    }


    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onPreInit(EventMessage eventMessage) {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ble_open_note;
    }

    private void setupListViews() {
        // Each row inflates item_open_note and keeps its five views in the holder, so showData
        // only sets text.
        noteAdapter = new ItemAdapter<>(new ViewHolderFactory<NoteInfo>() {
            @Override
            public ViewHolder<NoteInfo> createViewHolder(int position) {
                return new ViewHolder<NoteInfo>() {

                    ImageView picView;
                    TextView titleView;
                    TextView passTypeView;
                    TextView typeView;
                    TextView openTimeView;
                    @Override
                    public View createView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.item_open_note, null);

                        picView = ButterKnife.findById(view, R.id.im_pic);
                        titleView = ButterKnife.findById(view, R.id.tv_title);
                        passTypeView = ButterKnife.findById(view, R.id.tv_pass_type);
                        openTimeView = ButterKnife.findById(view, R.id.tv_open_time);
                        typeView = ButterKnife.findById(view, R.id.tv_type);
                        return view;
                    }

                    @Override
                    public void showData(int position, NoteInfo bean) {
                        // Every row shows the lock's device name, not a value from the record.
                        titleView.setText(lockInfo.getDeviceName());
                        Integer unlockingMode = bean.getUnlockingMode();
                        // A missing mode becomes 100, which matches no branch below and so shows
                        // "--".
                        if (unlockingMode == null) unlockingMode =100;
                        String time = bean.getCreateTime();

                        if (!TextUtils.isEmpty(time)) {
                            openTimeView.setText(time);
                        }else {
                            openTimeView.setText("--");
                        }

                        // Modes 0, 1, 2 and 3 map to the fingerprint, password, card and Bluetooth
                        // labels, 0xF2 to the dynamic password label, and any other value to "--".
                        if (unlockingMode == 0) {
                            typeView.setText("指纹开锁");
                        } else if (1 == unlockingMode) {
                            typeView.setText("密码开锁");
                        } else if (2 == unlockingMode) {
                            typeView.setText("卡片开锁");
                        } else if (3 == unlockingMode) {
                            typeView.setText("蓝牙开锁");
                        } else if (0xF2 == unlockingMode) {
                            typeView.setText("动态密码");
                        } else {
                            typeView.setText("--");
                        }
                    }

                };
            }
        });


        mListView.setOnLoadMoreListener(this);
        mListView.setAdapter(noteAdapter);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.gplus_color_1),
                ContextCompat.getColor(context, R.color.gplus_color_2),
                ContextCompat.getColor(context, R.color.gplus_color_3),
                ContextCompat.getColor(context, R.color.gplus_color_4));

        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    public void loadData() {
        onLoadData();
    }

    /**
     * Page number sent as the second op byte of each query; onRefresh resets it to 0, onLoadMore
     * increments it, and queryNoteRecords turns off load-more when it reaches 31.
     */
    byte pageIndex = 0;

    /**
     * Clears the shown records and restarts from page 0. When the client's getConnectStatus reports
     * this address disconnected, authorization runs again and queries on success; otherwise page 0 is
     * queried with the current session key.
     */
    @Override
    public void onRefresh() {
        // Clearing first keeps the list empty until the new page arrives; onResult appends to this
        // same list object.
        noteAdapter.getData().clear();
        pageIndex = 0;
        if (BleClientHolder.getClient().getConnectStatus(lockInfo.getMac())==Constants.STATUS_DEVICE_DISCONNECTED) {
            requestAuthorization();
        }else {
            queryNoteRecords();
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances on both branches: a successful authorization queries the next page.
        if (BleClientHolder.getClient().getConnectStatus(lockInfo.getMac())==Constants.STATUS_DEVICE_DISCONNECTED) {
            pageIndex++;
            requestAuthorization();
        }else {
            pageIndex++;
            queryNoteRecords();
        }
    }

    private void requestAuthorization() {
        // The pull spinner is stopped here because the loading dialog shows progress from now on.
        mSwipeRefreshLayout.setRefreshing(false);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("获取数据中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        // A new commander is built for every attempt with this dialog and callback; it scans
        // first, retries the connection once, and on connect sends command type 0x01 with op bytes
        // {0x00, 0x00}.
        bleCommander = new LockCommandSender(context,
                TAG,
                lockInfo.getMac(),
                lockInfo.getDeviceName(),
                loadingDialog,
                new LockCommandSender.ConnectListener() {
                    @Override
                    public void onConnected() {
                        HashMap<String, Object> queryAuthReqParams = new HashMap<>();
                        queryAuthReqParams.put("device_command_type", 0x01);
                        queryAuthReqParams.put("device_command_op", new byte[]{0x00, 0x00});
                        bleCommander.sendRaw(0, queryAuthReqParams,
                                new LockCommandSender.NotifyCallback() {
                                    @Override
                                    public void onSuccess(String password, String randomKey, byte[] result) {
                                        String packetStr = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(result);
                                        // the 16 characters in front of the last 4
                                        String deviceRandom = packetStr.substring(packetStr.length() - 16 - 4, packetStr.length() - 4);
                                        // authState changes before the query is sent, so a
                                        // disconnect during the query counts as a
                                        // post-authorization disconnect.
                                        authState = 2;
                                        // The session key combines the password and random key
                                        // returned to the callback with the device random taken
                                        // from the reply; for a 40-character reply that is
                                        // characters 20 to 35.
                                        sessionKey = LockProtocol.buildSessionKey(password, randomKey, deviceRandom);
                                        queryNoteRecords();
                                        Logger.log(TAG, String.format("授权成功%s", com.inuker.bluetooth.library.utils.ByteUtils.byteToString(result)));
                                    }

                                    @Override
                                    public void onFailure(int code) {
                                        showAuthError(code);
                                    }
                                });
                    }

                    @Override
                    public void onConnectFailed(int code) {

                    }
                });
        bleCommander.setScanFirst(true);
        bleCommander.setConnectRetry(1);
        bleCommander.open();
    }

    private void showAuthError(int errCode) {
        // On a password error the entry stored under the lock's MAC is overwritten with "", then a
        // dialog offers to authorize again or to close the screen.
        if (errCode == LockCommandSender.RESULT_PASSWORD_ERROR) {
            DeviceStore.getInstance().putString(lockInfo.getMac(), "");
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("管理员密码校验失败，请重新校验！");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAuthorization();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            dialog.show();
        } else if (errCode == LockCommandSender.RESULT_BUSY || errCode == LockCommandSender.RESULT_TIMEOUT) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("数据获取失败，请重新获取！");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAuthorization();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            dialog.show();
        }
    }


    /**
     * 查询开锁记录
     */
    private void queryNoteRecords() {
        HashMap<String, Object> queryLogsReqParams = new HashMap<>();
        // Record query: command type 0x00, op bytes 0x0E and the current page, plus the session
        // key.
        queryLogsReqParams.put("device_command_type", 0x00);
        queryLogsReqParams.put("device_command_op", new byte[]{0x0E, pageIndex});
        queryLogsReqParams.put("device_command_session", sessionKey);
        bleCommander.sendCommand(
                1,
                queryLogsReqParams,
                new LockCommandSender.CommandResultCallback() {
                    @Override
                    public void onResult(String packetStr) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Logger.log("-------开锁记录--------", packetStr);
                        List<NoteInfo> list = noteAdapter.getData();
                        List<NoteInfo> pageNotes = new ArrayList<>();
                        if (!TextUtils.isEmpty(packetStr)) {
                            // The first 4 characters of the reply are dropped before the rest is
                            // split into records.
                            String contentStr = packetStr.substring(4, packetStr.length());

                            // records are 32 characters each, at most 8 per page
                            if (contentStr.length() > 32) {
                                // Example: a reply of 4 + 100 characters leaves 100 / 32 = 3 whole
                                // records, and the last 4 characters are ignored; a reply of 4 +
                                // 288 characters would give 9, but the check at i == 7 stops after
                                // 8.
                                for (int i = 0; i < contentStr.length() / 32; i++) {

                                    int end = (i + 1) * 32;
                                    if (contentStr.length() - end < 0) {
                                        end = contentStr.length();
                                    }
                                    String item = contentStr.substring(i * 32, end);

                                    // An all-f or all-zero record ends the page early.
                                    if (item.equals("ffffffffffffffffffffffffffffffff") || item.equals("00000000000000000000000000000000")) {
                                        break;
                                    }
                                    pageNotes.add(new NoteInfo(item));

                                    // Caps a page at 8 records.
                                    if (i == 7){
                                        break;
                                    }

                                }
                            }
                        }

                        if (mListView != null) {
                            mListView.loadComplete();
                        }

                        // A full page of 8 allows another load; the next check runs after this
                        // one, so page 31 or a short page turns load-more off even if it was just
                        // turned on.
                        if (mListView != null && pageNotes.size()>=8) {
                            mListView.setCanLoadMore(true);
                        }
                        if (pageIndex == 31 || pageNotes.size()<8) {
                            mListView.setCanLoadMore(false);
                        }

                        list.addAll(pageNotes);
                        // The empty view follows the whole accumulated list, not just this page.
                        if (list.size() <= 0) {
                            rl_empty.setVisibility(View.VISIBLE);
                        } else {
                            rl_empty.setVisibility(View.GONE);
                        }
                        noteAdapter.notifyDataSetChanged();

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        // On error every indicator is stopped and load-more is turned off; records
                        // already shown stay in the list.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.loadComplete();
                        mListView.setCanLoadMore(false);
                        loadingDialog.dismiss();
                    }
                });
    }
}
