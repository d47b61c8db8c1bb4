/*
 * Lets a user apply a shared lock key. The key comes from the bundle or, failing that, is claimed
 * from the server with the scanned code, and the activity then connects to the lock over BLE
 * through LockCommandSender. A handshake reply yields the session key, then it sends an open
 * command for validity type 1 or an add command with the validity period for type 2. A success
 * reports the new key status to the server and closes the screen after a delay. lockState, shared
 * by the click handler, command callbacks and connect-status listener, decides what a click does.
 */
package com.elvelix.lock.kks.ui.function.lock;

import com.github.obsessive.library.event.EventMessage;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.common.log.DateUtils;
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.JsonUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.github.obsessive.library.netstatus.NetUtils;
import com.inuker.bluetooth.library.Constants;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.me.bean.KeyItem;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.widget.WaveView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareOpenLockActivity extends BaseActivity {


    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.wave_view)
    WaveView wave_view;
    @InjectView(R.id.tv_msg)
    TextView tv_msg;
    @InjectView(R.id.tv_room_name)
    TextView tv_room_name;
    @InjectView(R.id.tv_lock_time)
    TextView tv_lock_time;
    @InjectView(R.id.btn_open)
    Button btn_open;
    /**
     * Null until initData reads it from the bundle or fetchKeyInfo fills it from the server reply;
     * connectDevice, sendOpenCommand and sendAddCommand read it without a null check, so they run
     * only after it is set.
     */
    private KeyItem keyItem;
    /**
     * Derived in the handshake callback of connectDevice and sent with every later open or add
     * command.
     */
    String sessionKey;
    CountDownTimer countDownTimer;
    /**
     * Replaced by a new sender on each connectDevice call; the connect-status listener and both
     * send methods use whichever one was created last.
     */
    LockCommandSender lockConnection;
    /**
     * Used only by fetchKeyInfo; stays null when the bundle held no scan result.
     */
    private String scanCode;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sizes the spacer view to the status bar height so content starts below the transparent
        // status bar; LinearLayout.LayoutParams assumes the spacer's parent is a LinearLayout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like back; the item still goes on to the superclass
        // handler.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending finishAfterDelay timer from calling finish() after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Unregisters with the same mac and the same listener instance that was registered in initView()
        // or fetchKeyInfo().
        if (keyItem != null) {
            BleClientHolder.getClient().disconnect(keyItem.getMac());
            BleClientHolder.getClient().unregisterConnectStatusListener(keyItem.getMac(), connectStatusListener);
        }
    }

    /**
     * 0 means connecting or connected, and a click sends the command if the lock is connected. 1
     * means not connected or failed, and a click reconnects if the key is still unused. 2 means
     * the command succeeded; onClick has no case for it, so clicks are ignored.
     */
    private int lockState = 0;

    /**
     * Registered only once keyItem is set, so keyItem is non-null inside onConnectStatusChanged().
     */
    private final com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener connectStatusListener = new com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int connectStatus) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
                    connectStatus, Thread.currentThread().getName()));
            int validityPeriodType = keyItem.getValidityPeriodType();
            // Only disconnects are acted on; other status values just get logged.
            if (connectStatus == Constants.STATUS_DISCONNECTED) {
                // After a success, the lock dropping the link is what ends the screen: the label
                // is set by key type and the 2 s finish timer starts.
                if (lockState == 2) {
                    if (1 == validityPeriodType) {
                        btn_open.setText("已关锁");
                    } else if (2 == validityPeriodType) {
                        btn_open.setText("添加成功");
                    }
                    finishAfterDelay();
                } else if (lockState == 0) {
                    btn_open.setText("连接中");
                    // A disconnect while in state 0 becomes a failure only when the sender reports
                    // itself connected or its timeout value equals its connect-retry value;
                    // otherwise the label stays at connecting.
                    if (lockConnection.isConnected() || lockConnection.getTimeout() == lockConnection.getConnectRetry()) {
                        // Moving to 1 makes the next click go through the reconnect branch of
                        // onClick.
                        lockState = 1;
                        if (1 == validityPeriodType) {
                            btn_open.setText("开锁失败");
                        } else if (2 == validityPeriodType) {
                            btn_open.setText("添加失败");
                        }
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_open_lock;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void onBaseEvent(EventMessage msg) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both values are read from the bundle passed in, so a null bundle throws here.
        String scanResult = savedInstanceState.getString("BUNDLE_KEY_SCAN_RESULT");
        if (!TextUtils.isEmpty(scanResult)) {
            // Drops the "Lockvendor_" prefix (11 characters) that CaptureActivity looked for, leaving
            // the qrCodeSn. A non-empty result shorter than 11 characters throws here.
            this.scanCode = scanResult.substring(11, scanResult.length());
        }
        // When no KeyItem was passed, keyItem stays null and initView takes the fetchKeyInfo path.
        keyItem = (KeyItem) savedInstanceState.getSerializable("KeyItem");
    }

    @Override
    protected void initView() {
        setTitle("分享钥匙");
        // The ripple animation runs 10 s per wave. On a 1080 px wide screen the integer math gives
        // a max radius of 1080*2/5 = 432 and a start radius of 1080/8 = 135.
        wave_view.setDuration(10000);
        wave_view.setMaxRadius(DisplayUtils.getScreenWidth(context) * 2 / 5);
        wave_view.setInitialRadius(DisplayUtils.getScreenWidth(context) / 8);
        wave_view.setStyle(Paint.Style.FILL);
        wave_view.setColor(ContextCompat.getColor(context, R.color.app_color));
        wave_view.setInterpolator(new LinearOutSlowInInterpolator());
        wave_view.start();

        tv_lock_time.setVisibility(View.VISIBLE);
        // State 1 comes first so the screen reads as disconnected; connectDevice immediately sets
        // 0 when the key is known, while on the fetch path it stays 1 until the server replies.
        lockState = 1;
        btn_open.setText("未连接");
        tv_msg.setText("设备未连接，请点击连接！");
        if (keyItem != null) {
            // The cached data for this mac is refreshed before the listener is registered and the
            // connection opened.
            BleClientHolder.getClient().refreshCache(keyItem.getMac());

            String roomName = keyItem.getDeviceName();
            if (!TextUtils.isEmpty(roomName)) {
                tv_room_name.setText(roomName);
            }

            String mac = keyItem.getMac();
            if (!TextUtils.isEmpty(mac)) {
                // Registered only for a non-empty mac, so no status callbacks arrive for a key
                // without one.
                BleClientHolder.getClient().registerConnectStatusListener(mac, connectStatusListener);
            }

            String validityPeriodFrom = keyItem.getEffectiveStartDate();
            String validityPeriodTo = keyItem.getEffectiveEndDate();
            int validityPeriodType = keyItem.getValidityPeriodType();
            // A type 1 key is single use, shown as a count of 1; a type 2 key shows its date range
            // only when both ends are present.
            if (1 == validityPeriodType) {
                setTitle("一次性钥匙");
                tv_lock_time.setText(String.format("有效次数：%s", "1"));
            } else if (2 == validityPeriodType) {
                setTitle("时效钥匙");
                if (!TextUtils.isEmpty(validityPeriodFrom) && !TextUtils.isEmpty(validityPeriodTo)) {
                    tv_lock_time.setText(String.format("有效时间：%s至%s", validityPeriodFrom, validityPeriodTo));
                }
            }
            // Connects straight away rather than waiting for a click.
            connectDevice();
        } else {
            fetchKeyInfo();
        }
    }

    @OnClick({R.id.btn_open})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_open) {
            switch (lockState) {
                case 0:
                    if (keyItem != null) {
                        // Sends the command only when the client reports this mac connected.
                        // Otherwise the click does nothing.
                        if (BleClientHolder.getClient().getConnectStatus(keyItem.getMac()) == Constants.STATUS_DEVICE_CONNECTED) {
                            int validityPeriodType = keyItem.getValidityPeriodType();
                            if (1 == validityPeriodType) {
                                sendOpenCommand();
                            } else if (2 == validityPeriodType) {
                                sendAddCommand();
                            }
                        }
                    } else {
                        ToastUtils.showToast("未领取钥匙信息！");
                    }
                    break;
                case 1:
                    if (keyItem != null) {
                        int validStatus = keyItem.getValidStatus();
                        // validStatus 0 means the key is still unused, so a reconnect is allowed.
                        // Statuses 1 and 2 are the values the open and add paths store after
                        // success, and they block a reconnect with a toast.
                        if (validStatus == 0) {
                            connectDevice();
                        } else if (1 == validStatus) {
                            ToastUtils.showToast("此次分享已失效");
                        } else if (2 == validStatus) {
                            ToastUtils.showToast("不可重复设置");
                        }
                    }
                    break;

            }
        }
    }

    private void sendOpenCommand() {
        Map<String, Object> map = new HashMap<>();
        // Command type 0x00 with op byte 0x02 is the open request; the session key from the
        // handshake goes with it.
        map.put("device_command_type", 0x00);
        map.put("device_command_op", new byte[]{0x02});
        map.put("device_command_session", sessionKey);

        lockConnection.sendCommand(1, map, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String data) {
                // Only "02" (opened) and "00" (locked again) mark the key used, on the server
                // and locally. Any other reply fails as onError does and keeps the key.
                if (!data.equals("02") && !data.equals("00")) {
                    lockState = 1;
                    btn_open.setText("开锁失败");
                    return;
                }
                // The server is told first, then the local copy is marked used, so onClick refuses
                // a reconnect even if the server update fails.
                updateKeyStatus(1);
                keyItem.setValidStatus(1);
                // State 2 makes the listener treat the coming disconnect as completion. For "02"
                // the screen waits for that disconnect to close; for "00" it closes here.
                lockState = 2;
                if (data.equals("02")) {
                    btn_open.setText("开锁成功");
                } else if (data.equals("00")) {
                    btn_open.setText("已关锁");
                    //开关锁可以直接关闭页面
                    finishAfterDelay();
                }
            }

            @Override
            public void onError(String code) {
                lockState = 1;
                btn_open.setText("开锁失败");
                // The toast shows the raw error code from the sender.
                ToastUtils.showToast(code);
            }
        });
    }

    private void sendAddCommand() {
        String validityPeriodFrom = keyItem.getEffectiveStartDate();
        // The start and end strings are parsed in FORMAT_DATE_TIME and re-written in FORMAT_LOCK
        // for the lock.
        Date date = DateUtils.stringToDate(DateUtils.FORMAT_DATE_TIME, validityPeriodFrom, null);
        String vpfHex = DateUtils.dateToString(DateUtils.FORMAT_LOCK, date, "");


        String validityPeriodTo = keyItem.getEffectiveEndDate();
        date = DateUtils.stringToDate(DateUtils.FORMAT_DATE_TIME, validityPeriodTo, null);
        String vptHex = DateUtils.dateToString(DateUtils.FORMAT_LOCK, date, "");

        Map<String, Object> map = new HashMap<>();
        map.put("device_command_type", 0x00);
        map.put("device_command_op", new byte[]{0x01, 0x03});
        //有效时间
        map.put("device_command_papam", vpfHex + vptHex + "ff");
        map.put("device_command_session", sessionKey);


        lockConnection.sendCommand(1, map, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String data) {
                // These replies only set RESULT_OK and leave lockState and the label as they were.
                // Because this test runs first, a reply that also contains "40030100" is handled
                // here, not as a success.
                if (data.contains("8100")||data.equals("8101")) {
                    setResult(RESULT_OK);

                } else if (data.contains("40030100")) {
                    // "40030100" is the success reply: the key is marked status 2 locally and on
                    // the server, and the screen closes after the delay.
                    lockState = 2;
                    keyItem.setValidStatus(2);
                    updateKeyStatus(2);
                    btn_open.setText("添加成功");
                    //开关锁可以直接关闭页面
                    finishAfterDelay();
                } else {
                    // "40030001" shows a timeout label and closes the screen without changing
                    // lockState or the key's status.
                    if (data.contains("40030001")) {
                        btn_open.setText("操作超时");
                        finishAfterDelay();
                    } else {
                        // Any other reply is shown as raw text on the button.
                        btn_open.setText(data);
                    }
                }
            }

            @Override
            public void onError(String code) {
                // Back to state 1 so the next click reconnects, if the key is still unused.
                lockState = 1;
                btn_open.setText("添加失败");
            }
        });
    }

    private void connectDevice() {
        // State 0 is set before the sender exists, so a click during connection goes to the send
        // branch, which needs the lock reported as connected.
        lockState = 0;
        btn_open.setText("连接中");
        tv_msg.setText("正在连接您的智能锁...");

        lockConnection = new LockCommandSender(context, TAG, keyItem.getMac(), keyItem.getDeviceName(), keyItem.getAuthInfo(), null, new LockCommandSender.ConnectListener() {
            @Override
            public void onConnected() {

                Map<String, Object> map = new HashMap<>();
                // The handshake is sent raw with command type 0x01 and op bytes 0x00 0x00; its
                // reply carries the device random needed for the session key.
                map.put("device_command_type", 0x01);
                map.put("device_command_op", new byte[]{0x00, 0x00});
                lockConnection.sendRaw(0, map, new LockCommandSender.NotifyCallback() {
                    @Override
                    public void onSuccess(String password, String randomKey, byte[] value) {
                        String data = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(value);
                        Logger.log("-------onSuccess--------", data);
                        int length = 16;
                        int messageAuth = 4;
                        // Takes the 16 characters just before the last 4, for example
                        // substring(20, 36) of a 40-character reply. A reply shorter than 20
                        // characters throws here.
                        String deviceRandom = data.substring(data.length() - length - messageAuth, data.length() - messageAuth);
                        sessionKey = LockProtocol.buildSessionKey(password, randomKey, deviceRandom);
                        // The session key is also saved in DeviceStore under "session_key".
                        DeviceStore.getInstance().putString("session_key", sessionKey);

                        int validityPeriodType = keyItem.getValidityPeriodType();
                        // The command goes out right after the handshake without a click;
                        // lockState stays 0. Keys of any other type send nothing.
                        if (1 == validityPeriodType) {
                            sendOpenCommand();
                            btn_open.setText("开锁中");
                            tv_msg.setText("连接成功，请点击立即开锁！");
                        } else if (2 == validityPeriodType) {
                            sendAddCommand();
                            btn_open.setText("请按照门锁提示操作");
                            tv_msg.setText("连接成功，请点击立即设置！");
                        }
                        Logger.log(TAG, String.format("授权成功%s", com.inuker.bluetooth.library.utils.ByteUtils.byteToString(value)));
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // The lock may stay connected, so the next click must reconnect, not send.
                        lockState = 1;
                        btn_open.setText("未连接");
                        tv_msg.setText("连接已断开，请点击重新连接！");
                    }
                });
            }


            @Override
            public void onConnectFailed(int errorCode) {
                btn_open.setText("未连接");
                tv_msg.setText("连接已断开，请点击重新连接！");
            }
        });
        // The sender is told to scan for the device before connecting, then open() starts the
        // attempt.
        lockConnection.setScanFirst(true);
        lockConnection.open();
    }

    /**
     * Claims the shared key by scan code for the current user. On success it fills the screen the
     * same way initView() does, then connects.
     */
    private void fetchKeyInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("qrCodeSn", scanCode);
        // The scanned code and the logged-in user's id are posted to claim the key.
        map.put("userId", LockApplication.getInstance().getUserInfo().getUserId());

        BaseRequest request = new BaseRequest(context, Request.Method.POST, "https://api.smartlock.example/lock/api/toBApplet/receiveKey", map, TAG, null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String data) {
                String applet = "";
                // If "data" cannot be parsed, the error is only printed and the empty applet
                // string is passed to fromJson.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    applet = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                keyItem = JsonUtils.fromJson(applet, KeyItem.class);

                String roomName = keyItem.getDeviceName();
                if (!TextUtils.isEmpty(roomName)) {
                    tv_room_name.setText(roomName);
                }

                String mac = keyItem.getMac();
                if (!TextUtils.isEmpty(mac)) {
                    // The listener is registered here because initView skipped registration while
                    // keyItem was null.
                    BleClientHolder.getClient().registerConnectStatusListener(mac, connectStatusListener);
                }

                String validityPeriodFrom = keyItem.getEffectiveStartDate();
                String validityPeriodTo = keyItem.getEffectiveEndDate();
                int validityPeriodType = keyItem.getValidityPeriodType();
                if (1 == validityPeriodType) {
                    mToolbar.setTitle("一次性钥匙");
                    tv_lock_time.setText(String.format("有效次数：%s", "1"));
                } else if (2 == validityPeriodType) {
                    mToolbar.setTitle("时效钥匙");
                    if (!TextUtils.isEmpty(validityPeriodFrom) && !TextUtils.isEmpty(validityPeriodTo)) {
                        tv_lock_time.setText(String.format("有效时间：%s至%s", validityPeriodFrom, validityPeriodTo));
                    }
                }
                connectDevice();
            }

            @Override
            public void onFailure(String code, String msg) {
                // A server-side failure closes the screen and shows the server's message.
                finish();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                // A network error only toasts. The screen stays in state 1 with keyItem null, so
                // both click branches skip their work.
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }


    /**
     * Posts the key's qrCodeSn with the new status, 1 after opening or 2 after adding.
     */
    private void updateKeyStatus(int keyStatus) {

        Map<String, Object> map = new HashMap<>();
        map.put("qrCodeSn", keyItem.getQrCodeSn());
        map.put("validStatus", keyStatus);

        BaseRequest request = new BaseRequest(context, Request.Method.POST, "https://api.smartlock.example/lock/api/toBApplet/updateKeyStatus", map, TAG, null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String data) {

                // RESULT_OK is set only when the server accepts the update, so the caller learns
                // of the change.
                setResult(RESULT_OK);

            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure only toasts; the caller has already changed the local validStatus.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }

    private void finishAfterDelay() {
        // Finishes after 2 s. The 1 s ticks do nothing. The timer is kept in a field so
        // onDestroy() can cancel it; a later call cancels the earlier timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(2 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected TransitionMode getTransitionMode() {
        return null;
    }
}
