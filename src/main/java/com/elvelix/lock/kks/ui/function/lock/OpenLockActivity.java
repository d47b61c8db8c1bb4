/*
 * Drives a Bluetooth unlock of one lock and shows its progress. initView fills the status rows
 * from the LockInfo extra, registers connectListener for the lock's MAC and calls connectDevice,
 * which opens a LockCommandSender. Once connected, it sends a handshake, derives a session key
 * from the reply and at once sends the unlock command with that key. lockState ties the steps
 * together: connectDevice resets it to 0, failures set 1 and any unlock reply sets 2, and both the
 * button and the disconnect listener act on it. Final outcomes call startFinishCountdown, and
 * onDestroy cancels the timer and drops the connection and listener.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.annotation.SuppressLint;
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

import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ParseUtils;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.inuker.bluetooth.library.Constants;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.widget.WaveView;

import java.util.HashMap;
import java.util.Map;

public class OpenLockActivity extends BaseActivity {
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.wave_view)
    WaveView wave_view;
    @InjectView(R.id.tv_msg)
    TextView tv_msg;
    @InjectView(R.id.tv_look_state)
    TextView tv_look_state;
    @InjectView(R.id.tv_lock_power)
    TextView tv_lock_power;
    @InjectView(R.id.tv_lock_type)
    TextView tv_lock_type;
    @InjectView(R.id.tv_open)
    TextView tv_open;
    @InjectView(R.id.tv_lock_open)
    TextView tv_lock_open;
    @InjectView(R.id.btn_open)
    Button btn_open;
    @InjectView(R.id.tv_room_name)
    TextView tv_room_name;


    /**
     * Read from the "LockInfo" extra. initView and onDestroy dereference it without a null
     * check, so callers must pass it.
     */
    private LockInfo lockInfo;
    // 0: connecting, 1: connection failed, 2: unlock reply received
    private int lockState = 0;


    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_lock;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        // Sizes view_bar to the status bar height so it pads the content below the transparent
        // status bar.
        super.initImmersionBar();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        immersionBar
                .addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        // Makes mToolbar the action bar before the getSupportActionBar calls below use it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, but the item is still passed to super afterwards, and super's return
        // value is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData(Bundle bundle) {
        lockInfo = (LockInfo) bundle.getSerializable("LockInfo");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        setTitle("立即开锁");
        // Sets a 10 s wave cycle. The radii scale with screen width using integer division: a 1080
        // px wide screen gives a maximum of 1080*2/5 = 432 px and a start of 1080/8 = 135 px.
        wave_view.setDuration(10000);
        wave_view.setMaxRadius(DisplayUtils.getScreenWidth(context) * 2 / 5);
        wave_view.setInitialRadius(DisplayUtils.getScreenWidth(context) / 8);
        wave_view.setStyle(Paint.Style.FILL);
        wave_view.setColor(ContextCompat.getColor(context, R.color.app_color));
        wave_view.setInterpolator(new LinearOutSlowInInterpolator());
        wave_view.start();

        // Drops any countdown already set, so a pending timer cannot finish the screen once it is
        // set up again.
        if (finishTimer != null) {
            finishTimer.cancel();
            finishTimer = null;
        }

        if (!TextUtils.isEmpty(lockInfo.getDeviceName())) {
            tv_room_name.setText(lockInfo.getDeviceName());
        }

        String networkStatus = lockInfo.getNetworkStatue();
        if (!TextUtils.isEmpty(networkStatus)) {
            // Maps 0 to 联机 (online), 1 to 脱机 (offline) and 2 to 异常 (abnormal). Any other value, or
            // an empty status, leaves the label as the layout has it.
            int state = ParseUtils.parseInt(networkStatus, 0);
            if (state == 0) {
                tv_look_state.setText(getString(R.string.fragment_first_lock_state) + "联机");
            } else if (1 == state) {
                tv_look_state.setText(getString(R.string.fragment_first_lock_state) + "脱机");
            } else if (2 == state) {
                tv_look_state.setText(getString(R.string.fragment_first_lock_state) + "异常");
            }
        }

        String electric = lockInfo.getElectric();
        if (!TextUtils.isEmpty(electric)) {
            tv_lock_power.setText(getString(R.string.fragment_first_lock_power) + electric);
        } else {
            // Without a battery value the label reads 获取中 ("fetching").
            tv_lock_power.setText(getString(R.string.fragment_first_lock_power) + "获取中");
        }

        String bleMac = lockInfo.getMac();
        // With no MAC there is no device to connect to, so the screen shows a toast and finishes
        // before any listener is registered or any connection is attempted.
        if (TextUtils.isEmpty(bleMac)) {
            ToastUtils.showToast("数据异常，无法找到蓝牙设备，请联系客服！");
            finish();
            return;
        }
        tv_lock_type.setText(getString(R.string.fragment_first_lock_type) + getString(R.string.lock_type_bluetooth));

        // 去搜索连接蓝牙设备
        BleClientHolder.getClient().clearRequest(bleMac, 0);
        // Registered before connectDevice, so disconnects during the first attempt reach
        // connectListener.
        BleClientHolder.getClient().registerConnectStatusListener(lockInfo.getMac(), connectListener);
        connectDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishTimer != null) {
            finishTimer.cancel();
            finishTimer = null;
        }

        // Stops scanning, disconnects and unregisters the listener using the same MAC that
        // initView used.
        BleClientHolder.getClient().stopSearch();
        BleClientHolder.getClient().disconnect(lockInfo.getMac());
        BleClientHolder.getClient().unregisterConnectStatusListener(lockInfo.getMac(), connectListener);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @OnClick({R.id.btn_open})
    public void onClick(View view) {
        // Only state 1, a failed attempt, reacts to a press by starting a new connection. While
        // connecting (0) or after the unlock reply (2), a press is ignored.
        switch (view.getId()) {
            case R.id.btn_open:
                switch (lockState) {
                    case 0:
                        return;
                    case 1:
                        connectDevice();
                        break;
                    case 2:
                        return;
                }
                break;
        }
    }

    /**
     * Replaced on each connectDevice call, so the listener and sendUnlockCommand use the latest
     * sender.
     */
    LockCommandSender connection;
    private final com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener connectListener = new com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            // Only a disconnect updates the screen; other statuses are only logged.
            if (status == Constants.STATUS_DISCONNECTED) {
                // On a disconnect, states 1 and 2 are final and start the countdown. In state 0
                // the text returns to 开锁中 (unlocking), and the attempt counts as failed only when
                // the sender reports connected or its getTimeout() equals getConnectRetry().
                if (lockState == 1) {
                    tv_lock_open.setText("开锁失败");
                    startFinishCountdown();
                } else if (lockState == 2) {
                    tv_lock_open.setText("已关锁");
                    startFinishCountdown();
                } else if (lockState == 0) {
                    tv_lock_open.setText("开锁中");
                    if (connection.isConnected() || connection.getTimeout() == connection.getConnectRetry()) {
                        tv_lock_open.setText("开锁失败");
                        startFinishCountdown();
                    }
                }
            }
        }
    };

    /**
     * Set from each handshake reply and read by sendUnlockCommand. It is also saved in DeviceStore
     * under session_key.
     */
    String sessionKey;

    private void connectDevice() {
        // Resets the state first, so the button ignores presses while this attempt runs.
        lockState = 0;
        tv_lock_open.setText("开锁中");
        tv_msg.setText("正在连接您的智能锁...");
        // Each call builds a fresh sender for the lock's MAC and name and sets scan-first before
        // open().
        connection = new LockCommandSender(context, TAG, lockInfo.getMac(), lockInfo.getDeviceName(), null, new LockCommandSender.ConnectListener() {
            @Override
            public void onConnected() {
                // The handshake request is command type 1 with a two-byte op, and its reply
                // supplies the slice used to build the session key below.
                Map<Object, Object> requestParams = new HashMap<>();
                requestParams.put("device_command_type", 1);
                requestParams.put("device_command_op", new byte[]{0, 0});
                connection.sendRaw(0, requestParams, new LockCommandSender.NotifyCallback() {
                    @Override
                    public void onSuccess(String password, String randomKey, byte[] data) {
                        final String sessionKeyData = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(data);
                        Logger.debug("-------onSuccess--------", sessionKeyData);
                        // the 16 characters before the trailing 4 of the reply
                        final String keyData = sessionKeyData.substring(sessionKeyData.length() - 16 - 4, sessionKeyData.length() - 4);
                        // The session key combines the password and random key that the sender
                        // passes back with this slice.
                        sessionKey = LockProtocol.buildSessionKey(password, randomKey, keyData);
                        DeviceStore.getInstance().putString("session_key", sessionKey);
                        tv_open.setText("设备已连接");
                        tv_msg.setText("连接成功，请点击开锁按钮！");
                        // The unlock command follows immediately and uses the key just stored in
                        // sessionKey.
                        sendUnlockCommand();
                        Logger.debug(TAG, String.format("授权成功%s", com.inuker.bluetooth.library.utils.ByteUtils.byteToString(data)));
                    }

                    @Override
                    public void onFailure(int code) {
                        handleConnectError(code);
                    }
                });
            }

            @Override
            public void onConnectFailed(int code) {
                // Only marks the failure. The text changes if connectListener then sees a
                // disconnect in state 1, and a button press retries.
                lockState = 1;
            }
        });
        connection.setScanFirst(true);
        connection.open();

    }

    private void sendUnlockCommand() {
        Map<Object, Object> sendRawData = new HashMap<>();
        // Command type 0 carries the handshake's session key, so sessionKey must be set first,
        // which the call from onSuccess ensures.
        sendRawData.put("device_command_type", 0);
        sendRawData.put("device_command_op", new byte[]{2});
        sendRawData.put("device_command_session", sessionKey);
        connection.sendCommand(1, sendRawData, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String result) {
                // Any reply moves to state 2, so later presses are ignored. A result of 02 shows
                // 开锁成功 (unlocked) and leaves the screen open until a disconnect. A result of 00
                // shows 已关锁 (locked) and starts the countdown. Other results change only the
                // state.
                lockState = 2;
                if (result.equals("02")) {
                    tv_lock_open.setText("开锁成功");
                } else if (result.equals("00")) {
                    tv_lock_open.setText("已关锁");
                    startFinishCountdown();
                }
            }

            @Override
            public void onError(String error) {
                // Errors are only shown as a toast, and lockState stays as it was.
                ToastUtils.showToast(error);
            }
        });
    }

    private void handleConnectError(int code) {
        // Every handshake failure allows a retry through the button. Only a password error also
        // clears the stored password for this MAC and asks the user what to do.
        lockState = 1;
        if (code == LockCommandSender.RESULT_PASSWORD_ERROR) {
            // 管理员密码错误，清空
            DeviceStore.getInstance().putString(lockInfo.getMac(), "");
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("管理员密码校验失败，请重新校验！");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm starts a fresh attempt right away, while cancel leaves the screen.
                    connectDevice();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Cancelled in initView and in onDestroy, and replaced whenever startFinishCountdown runs
     * again.
     */
    CountDownTimer finishTimer;

    private void startFinishCountdown() {
        // Finishes the screen 6 s after a final outcome. The 1 s ticks do nothing. A later
        // outcome replaces an earlier countdown.
        if (finishTimer != null) {
            finishTimer.cancel();
        }
        finishTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }
}
