/*
 * Reads a LockInfo from the incoming bundle and lays out the screen from its communication type,
 * Bluetooth flag and binding type. It runs a Bluetooth unlock as a small state machine kept in
 * openState. When openState is 1, the open button registers a connection listener and calls
 * openLock. openLock connects through a new LockCommandSender, sends a first command, turns part
 * of the reply into a session key and sends a second command carrying that key. Replies and
 * disconnects move openState and the status text, and some outcomes start a six-second countdown
 * that closes the screen. The other rows open settings, password and sharing screens with the same
 * bundle, and onActivityResult applies the settings result.
 */
package com.elvelix.lock.kks.ui.function.lock;

import com.github.obsessive.library.event.EventMessage;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.ParseUtils;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.DeviceStore;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.setting.LockSettingActivity;
import com.elvelix.lock.kks.ui.function.lock.setting.ShareLockPersonalActivity;
import com.elvelix.lock.kks.ui.function.lock.share.ShareLockKeyActivity;
import com.elvelix.lock.kks.ui.function.lock.temp.TempLockActivity;
import com.elvelix.lock.kks.widget.WaveView;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen for one lock. It shows type, network state and battery, and unlocks over Bluetooth
 * through a LockCommandSender.
 */
public class LockDetailActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_room_name)
    TextView tv_room_name;
    @InjectView(R.id.wave_view)
    WaveView wave_view;
    @InjectView(R.id.tv_lock_open)
    TextView tv_lock_open;
    @InjectView(R.id.btn_open)
    Button btn_open;
    @InjectView(R.id.ll_setting)
    ImageView ll_setting;
    @InjectView(R.id.ll_lock_code)
    LinearLayout ll_lock_code;
    @InjectView(R.id.ll_share_key)
    LinearLayout ll_share_key;
    @InjectView(R.id.ll_share_device)
    LinearLayout ll_share_device;
    @InjectView(R.id.ll_lock_state)
    LinearLayout ll_lock_state;
    @InjectView(R.id.tv_lock_state)
    TextView tv_lock_state;
    @InjectView(R.id.iv_lock_state)
    ImageView iv_lock_state;
    @InjectView(R.id.ll_lock_type)
    LinearLayout ll_lock_type;
    @InjectView(R.id.iv_lock_type)
    ImageView iv_lock_type;
    @InjectView(R.id.tv_lock_type)
    TextView tv_lock_type;
    @InjectView(R.id.ll_lock_power)
    LinearLayout ll_lock_power;
    @InjectView(R.id.iv_lock_power)
    ImageView iv_lock_power;
    @InjectView(R.id.tv_lock_power)
    TextView tv_lock_power;
    @InjectView(R.id.ll_lock_ble)
    LinearLayout ll_lock_ble;

    /**
     * The bundle this screen started with. It is passed to every child screen, and deviceSn and
     * deviceName are put into it in place, so those keys stay in it across clicks.
     */
    private Bundle extras;
    private int openState = 0; //0:开锁中或不可开锁 1:可蓝牙开锁 2:已发送开锁指令
    /**
     * initView, onClick and onDestroy use this without a null check, so the bundle has to carry a
     * LockInfo under "LockInfo".
     */
    private LockInfo lockInfo;
    /**
     * A new sender is created on each openLock call. onClick registers the connect listener just
     * before calling openLock, which assigns this.
     */
    LockCommandSender lockClient;
    /**
     * Built on the first command's success path and read by sendSessionCommand.
     */
    String sessionKey;
    /**
     * The pending close timer from startFinishCountdown. onDestroy cancels it.
     */
    CountDownTimer countDownTimer;


    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bundle passed in is kept as the launch extras and read for the LockInfo. A null
        // bundle makes getSerializable throw.
        extras = savedInstanceState;
        lockInfo = (LockInfo) savedInstanceState.getSerializable("LockInfo");
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        // The wave runs for the life of the screen with a 10 s cycle. Its radius grows from 1/8 to
        // 4/9 of the screen width: a 1080 px screen gives 135 px rising to 480 px.
        wave_view.setDuration(10000);
        wave_view.setMaxRadius(DisplayUtils.getScreenWidth(context) * 4 / 9);
        wave_view.setInitialRadius(DisplayUtils.getScreenWidth(context) / 8);
        wave_view.setStyle(Paint.Style.FILL);
        wave_view.setColor(ContextCompat.getColor(context,R.color.app_color));
        wave_view.setInterpolator(new LinearOutSlowInInterpolator());
        wave_view.start();
        if (!TextUtils.isEmpty(lockInfo.getDeviceName())) {
            tv_room_name.setText(lockInfo.getDeviceName());
        }
        String communicationMethod = lockInfo.getCommunicationMethod();
        // -1 stands for an empty communication method, and -1 matches none of the network types,
        // so it falls into the non-network branch.
        int communicationType = -1;
        if (!TextUtils.isEmpty(communicationMethod)) {
            communicationType = ParseUtils.parseInt(communicationMethod, 0);
        }
        int isBluetooth = lockInfo.getIsBluetooth();//是否有蓝牙：0 有 1 没有
        // Types 0, 1, 2, 3 and 5 count as network locks, and 4 or any other value takes the else
        // branch. Here the lock-code row is shown and share-key is hidden until the Bluetooth
        // check below.
        if (communicationType == 0 || 1 == communicationType || communicationType == 2
                || 3 == communicationType || 5 == communicationType
        ) {
            ll_lock_code.setVisibility(View.VISIBLE);
            ll_share_key.setVisibility(View.GONE);
            tv_lock_open.setText("联网锁");
            showLockType(communicationType);
            // Network status 0, 1 and 2 set the online, offline and abnormal icon and text. Status
            // 2 keeps the previous text colour. Any other value, or an empty string, leaves the
            // layout defaults.
            String networkStatus = lockInfo.getNetworkStatue();
            if (!TextUtils.isEmpty(networkStatus)) {
                int networkState = ParseUtils.parseInt(networkStatus, 0);
                if (networkState == 0) {
                    iv_lock_state.setImageResource(R.drawable.icon_device_online);
                    tv_lock_state.setText("在线");
                    tv_lock_state.setTextColor(ContextCompat.getColor(context,R.color.app_color));
                } else if (1 == networkState) {
                    iv_lock_state.setImageResource(R.drawable.icon_device_unline);
                    tv_lock_state.setText("离线");
                    tv_lock_state.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
                } else if (2 == networkState) {
                    iv_lock_state.setImageResource(R.drawable.icon_device_unline);
                    tv_lock_state.setText("异常");
                }
            }
            String electric = lockInfo.getElectric();
            if (!TextUtils.isEmpty(electric)) {
                // A percent sign is stripped before parsing. For example, "57%" gives 57, which
                // falls in [40, 80) and shows icon_battery_2. Negative values and values of 80 or
                // more both reach icon_battery_3. The label shows the original string unchanged.
                int lastElectric = Integer.parseInt(electric.replace("%", ""));
                if (lastElectric >= 0 && lastElectric < 10) {
                    iv_lock_power.setImageResource(R.drawable.icon_battery_0);
                } else if (lastElectric >= 10 && lastElectric < 40) {
                    iv_lock_power.setImageResource(R.drawable.icon_battery_1);
                } else if (lastElectric >= 40 && lastElectric < 80) {
                    iv_lock_power.setImageResource(R.drawable.icon_battery_2);
                } else {
                    iv_lock_power.setImageResource(R.drawable.icon_battery_3);
                }
                tv_lock_power.setText(electric);
            } else {
                // With no battery reading, the empty icon and "0%" are shown.
                iv_lock_power.setImageResource(R.drawable.icon_battery_0);
                tv_lock_power.setText("0%");
            }
            if (isBluetooth == 0) { //用户所知道蓝牙，有蓝牙显示出来
                ll_lock_power.setVisibility(View.VISIBLE);
                // Setting state 1 is what lets btn_open start an unlock later.
                openState = 1;
                ll_lock_ble.setVisibility(View.VISIBLE);
                tv_lock_open.setText(getString(R.string.fragment_first_unlock));
                ll_share_key.setVisibility(View.VISIBLE);
            }
        } else { //非联网锁
            // Non-network locks hide the status, battery and device-sharing rows and show a fixed
            // type label and colour.
            ll_lock_state.setVisibility(View.GONE);
            ll_lock_power.setVisibility(View.GONE);
            ll_lock_code.setVisibility(View.VISIBLE);
            ll_share_device.setVisibility(View.GONE);
            ll_share_key.setVisibility(View.GONE);
            iv_lock_type.setImageResource(R.drawable.icon_device_nonet);
            tv_lock_type.setText("非联网");
            tv_lock_type.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            tv_lock_open.setText("非联网锁");
            if (isBluetooth == 0) { //用户所知道蓝牙，有蓝牙显示出来
                ll_lock_ble.setVisibility(View.VISIBLE);
                openState = 1;
                tv_lock_open.setText(getString(R.string.fragment_first_unlock));
                ll_share_key.setVisibility(View.VISIBLE);
            }
        }
        int authority = lockInfo.getBindingType();//0:管理员: 1: 共享
        // Any binding type other than 0 overrides the Bluetooth setup above. openState goes back
        // to 0, which leaves btn_open inert, and both share rows are hidden.
        if (authority != 0) {
            openState = 0;
            tv_lock_open.setText("共享设备");
            ll_share_key.setVisibility(View.GONE);
            ll_share_device.setVisibility(View.GONE);
            ll_lock_code.setVisibility(View.VISIBLE);
        }
        // openLock and onDestroy address the lock by its MAC. So a Bluetooth lock with no MAC
        // shows a toast and closes the screen, after the views have already been filled in.
        if (isBluetooth == 0 && TextUtils.isEmpty(lockInfo.getMac())) {
            ToastUtils.showToast("数据异常，无法找到蓝牙设备，请联系客服！");
            finish();
        }
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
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
    protected void initListener() {

    }

    @Override
    protected void onBaseEvent(EventMessage baseEvent) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置高度的
        int height = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        view_bar.setLayoutParams(linearParams);
        // The toolbar and status bar are set to white with dark icons. This method never calls
        // setSupportActionBar, so getSupportActionBar must already return an action bar when it
        // runs.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context,R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts as back, and the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets the type icon and label for the five network types. Type 0 gets the Wi-Fi icon and the
     * other four share icon_device_net. Any other value leaves both views unchanged, but initView
     * only calls this for the five listed types.
     */
    private void showLockType(int communicationType) {
        switch (communicationType) {
            case 0:
                iv_lock_type.setImageResource(R.drawable.icon_device_wifi);
                tv_lock_type.setText(getString(R.string.lock_type_wifi));
                break;
            case 1:
                iv_lock_type.setImageResource(R.drawable.icon_device_net);
                tv_lock_type.setText(getString(R.string.lock_type_nb_iot));
                break;
            case 2:
                iv_lock_type.setImageResource(R.drawable.icon_device_net);
                tv_lock_type.setText(getString(R.string.lock_type_zigbee));
                break;
            case 3:
                iv_lock_type.setImageResource(R.drawable.icon_device_net);
                tv_lock_type.setText(getString(R.string.lock_type_433mhz));
                break;
            case 5:
                iv_lock_type.setImageResource(R.drawable.icon_device_net);
                tv_lock_type.setText(getString(R.string.lock_type_lan));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops any scan and drops the connection and listener for this lock's MAC, even if no
        // unlock was ever tried.
        BleClientHolder.getClient().stopSearch();
        BleClientHolder.getClient().disconnect(lockInfo.getMac());
        BleClientHolder.getClient().unregisterConnectStatusListener(lockInfo.getMac(), connectStatusListener);
    }

    /**
     * Kept in a field so that onClick registers, and onDestroy unregisters, the same instance.
     */
    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("OpenLockActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            // Only a disconnect is handled. Other statuses are just logged.
            if (status == Constants.STATUS_DISCONNECTED) {
                // A disconnect in state 1 follows a failed connect or auth step, since
                // onConnectFailed and handleAuthError set state 1. The screen shows failure and
                // starts closing.
                if (openState == 1) {
                    tv_lock_open.setText("开锁失败");
                    startFinishCountdown();
                } else if (openState == 2) {
                    tv_lock_open.setText("已关锁");
                    startFinishCountdown();
                } else if (openState == 0) {
                    tv_lock_open.setText("开锁中");
                    if (lockClient.isStopped() || lockClient.getRetryCount() > lockClient.getConnectRetry()) {
                        tv_lock_open.setText("开锁失败");
                        startFinishCountdown();
                    }
                }
            }
        }
    };

    @OnClick({R.id.btn_open, R.id.ll_setting, R.id.ll_lock_code,
            R.id.ll_share_key, R.id.ll_share_device})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_open) { //蓝牙开锁
            // btn_open only acts in state 1. During an attempt (0), after a reply (2), or for a
            // shared lock, it does nothing.
            switch (openState) {
                case 1:
                    // The listener is registered before openLock, so a disconnect during the
                    // connect step is already caught.
                    BleClientHolder.getClient().registerConnectStatusListener(lockInfo.getMac(), connectStatusListener);
                    openLock();
                    break;
            }
        } else if (view.getId() == R.id.ll_setting) {
            // 264 is the request code that onActivityResult checks for the settings result.
            openActivityForResult(LockSettingActivity.class, 264, extras);
        } else if (view.getId() == R.id.ll_lock_code) {
            String communicationMethod = lockInfo.getCommunicationMethod();
            if (!TextUtils.isEmpty(communicationMethod)) {
                int communicationType = ParseUtils.parseInt(communicationMethod, 0);
                // Type 4 opens TempLockActivity. Every other non-empty type adds the serial number
                // and name to extras and opens CreateLockPwdActivity. An empty communication
                // method opens nothing.
                if (communicationType == 4) {
                    openActivity(TempLockActivity.class, extras);
                } else {
                    extras.putString("deviceSn", lockInfo.getSerialNumber());
                    extras.putString("deviceName", lockInfo.getDeviceName());
                    openActivity(CreateLockPwdActivity.class, extras);
                }
            }
        } else if (view.getId() == R.id.ll_share_key) {
            openActivity(ShareLockKeyActivity.class, extras);
        } else if (view.getId() == R.id.ll_share_device) {
            extras.putString("deviceSn", lockInfo.getSerialNumber());
            openActivity(ShareLockPersonalActivity.class, extras);
        }
    }

    private void sendSessionCommand() {
        // Builds command type 0 with op byte 2 and the session key, sent as command 1 through the
        // current lockClient. The auth success path sets sessionKey just before calling this.
        Map<String, Object> commandParams = new HashMap<>();
        commandParams.put("device_command_type", 0);
        commandParams.put("device_command_op", new byte[]{2});
        commandParams.put("device_command_session", sessionKey);
        lockClient.sendCommand(1, commandParams, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String message) {
                // Any reply sets state 2, so a later disconnect reads as locked. "02" shows
                // unlocked, "00" shows locked and starts closing, and other replies only change
                // the state.
                openState = 2;
                if (message.equals("02")) {
                    tv_lock_open.setText("开锁成功");
                } else if (message.equals("00")) {
                    tv_lock_open.setText("已关锁");
                    startFinishCountdown();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    private void openLock() {
        // Resetting to state 0 makes btn_open inert and makes a disconnect read as mid-attempt.
        openState = 0;
        tv_lock_open.setText("开锁中");
        // A new sender is built for each attempt. The retry button in handleAuthError calls this
        // again, which replaces the previous instance.
        lockClient = new LockCommandSender(context, TAG, lockInfo.getMac(), lockInfo.getDeviceName(), null,
                new LockCommandSender.ConnectListener() {
                    @Override
                    public void onConnected() {
                        Map<String, Object> commandParams = new HashMap<>();
                        // The first exchange is command type 1 with two zero op bytes, sent raw as
                        // command 0. Its reply feeds the session key.
                        commandParams.put("device_command_type", 1);
                        commandParams.put("device_command_op", new byte[]{0x00, 0x00});
                        lockClient.sendRaw(0, commandParams, new LockCommandSender.NotifyCallback() {
                            @Override
                            public void onSuccess(String password, String randomKey, byte[] result) {
                                String deviceRandom = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(result);
                                Logger.log("-------onSuccess--------", deviceRandom);
                                // 取末尾4位之前的16位
                                deviceRandom = deviceRandom.substring(deviceRandom.length() - 16 - 4, deviceRandom.length() - 4);
                                sessionKey = LockProtocol.buildSessionKey(password, randomKey, deviceRandom);
                                // The key is saved under "session_key" before the command that
                                // uses it is sent.
                                DeviceStore.getInstance().putString("session_key", sessionKey);
                                sendSessionCommand();
                                Logger.log(TAG, String.format("授权成功%s", com.inuker.bluetooth.library.utils.ByteUtils.byteToString(result)));
                            }

                            @Override
                            public void onFailure(int code) {
                                handleAuthError(code);
                            }
                        });
                    }

                    @Override
                    public void onConnectFailed(int errorCode) {
                        // A failed connect goes back to state 1 so the button can start another
                        // attempt. The status text is left for the disconnect handler.
                        openState = 1;
                    }
                });
        lockClient.setConnectRetry(0);
        lockClient.open();
    }

    private void handleAuthError(int errorCode) {
        // Any auth failure re-enables the button. Only the password error also clears the
        // DeviceStore entry keyed by the lock's MAC and asks the user to retry or leave.
        openState = 1;
        if (errorCode == LockCommandSender.RESULT_PASSWORD_ERROR) {
            DeviceStore.getInstance().putString(lockInfo.getMac(), "");
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("管理员密码校验失败，请重新校验！");
            dialog.setConfirmListener(new View.OnClickListener() { //重试
                @Override
                public void onClick(View v) {
                    // Retry starts a new openLock before the dialog is dismissed. Cancel closes
                    // the whole screen.
                    openLock();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() { //取消
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    private void startFinishCountdown() {
        // Closes the screen after 6 s. The 1 s ticks do nothing, and each call cancels the timer in
        // the field and replaces it with a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Any countdown already running was cancelled above, so only the newest one calls finish.
        countDownTimer = new CountDownTimer(6000L, 1000) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 264 matches the settings request. On OK with the rename's data, the new name and battery
        // update the screen and lockInfo, and OK is passed up. OK with no data (the lock was
        // unbound) or result 258 also passes OK up and closes this screen.
        if (requestCode == 264) {
            if (resultCode == RESULT_OK && data != null) {
                String deviceName = data.getStringExtra("deviceName");
                String electric = data.getStringExtra("electric");
                if (!TextUtils.isEmpty(deviceName)) {
                    tv_room_name.setText(deviceName);
                    // lockInfo is updated too, so later clicks that copy the name into extras pass
                    // the new one.
                    lockInfo.setDeviceName(deviceName);
                }
                if (!TextUtils.isEmpty(electric)) {
                    // The new battery text updates the label only, not the icon.
                    tv_lock_power.setText(electric);
                }
                // OK is passed up without finishing, so the screen stays open showing the new
                // values.
                setResult(RESULT_OK);
            } else if (resultCode == RESULT_OK || resultCode == 258) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
