/*
 * Checks the lock's administrator password over Bluetooth and keeps the resulting session key.
 * initView starts the wave animation, registers connectListener for the lock's MAC and calls
 * startVerify. startVerify builds a LockCommandSender that scans, connects and sends one command;
 * its success callback derives and stores the session key, then closes the screen. checkState is
 * shared by the sender callbacks, the disconnect listener and the button; the listener reads it to
 * relabel the button and start a two-second close. onDestroy cancels any pending close,
 * disconnects and unregisters the listener.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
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

/**
 * @desc：校验管理员密码
 */

public class CheckBlePwdActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.wave_view)
    WaveView wave_view;
    @InjectView(R.id.tv_msg)
    TextView tv_msg;
    @InjectView(R.id.tv_room_name)
    TextView tv_room_name;
    @InjectView(R.id.btn_open)
    Button btn_open;

    private LockInfo lockInfo;
    /**
     * 0 while a run is in progress, 1 after a failure, 2 after success. Only state 1 lets a tap on
     * btn_open start a new run.
     */
    private int checkState = 0;
    /**
     * Set only in the success callback, from the password, the random key and a slice of the
     * reply.
     */
    String sessionKey;
    CountDownTimer closeTimer;
    /**
     * Replaced by each startVerify call; connectListener reads the current instance's stop flag
     * and retry counters.
     */
    LockCommandSender verifier;

    /**
     * Registered for the lock's MAC in initView and removed in onDestroy; each call receives the
     * address and the new status.
     */
    private final com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener connectListener = new com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String address, int status) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            // Only a disconnect changes the button; every other status is just logged.
            if (status == Constants.STATUS_DISCONNECTED) {
                // After a failed run, a disconnect shows the failure text and closes the screen
                // two seconds later.
                if (checkState == 1) {
                    //验证失败
                    btn_open.setText("校验失败,点击重新校验");
                    startCloseCountdown();
                } else if (checkState == 2) {
                    btn_open.setText("校验成功");
                    startCloseCountdown();
                } else if (checkState == 0) {
                    btn_open.setText("校验中");
                    if (verifier.isStopped() || verifier.getRetryCount() == verifier.getConnectRetry()) {
                        checkState = 1;
                        btn_open.setText("校验失败,点击重新校验");
                    }
                }
            }
        }
    };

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

    /**
     * Gives view_bar the status bar's height so the layout leaves room under the transparent
     * status bar, which uses dark text.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params_bar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(params_bar);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).init();
        setSupportActionBar(mToolbar);  //toolbar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData(Bundle args) {
        // initView reads lockInfo without a null check, so the "LockInfo" extra must be present.
        lockInfo = (LockInfo) args.getSerializable("LockInfo");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_open_lock;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setTitle("校验管理员密码");
        // Each wave lasts 10 seconds and grows from an eighth of the screen width to two-fifths of
        // it; on a 1080 px wide screen that is 135 px to 432 px by integer division.
        wave_view.setDuration(10000);
        wave_view.setMaxRadius(DisplayUtils.getScreenWidth(context) * 2 / 5);
        wave_view.setInitialRadius(DisplayUtils.getScreenWidth(context) / 8);
        wave_view.setStyle(Paint.Style.FILL);
        wave_view.setColor(ContextCompat.getColor(context, R.color.app_color));
        wave_view.setInterpolator(new LinearOutSlowInInterpolator());
        wave_view.start();
        if (!TextUtils.isEmpty(lockInfo.getDeviceName())) {
            tv_room_name.setText(lockInfo.getDeviceName());
        }
        String mac = lockInfo.getMac();
        // An empty MAC closes the screen before the listener is registered and before any
        // verification starts.
        if (TextUtils.isEmpty(mac)) {
            ToastUtils.showToast("数据异常，无法找到蓝牙设备，请联系客服！");
            finish();
            return;
        }
        // The listener is registered before the first run, so disconnects during that run already
        // reach it.
        BleClientHolder.getClient().registerConnectStatusListener(mac, connectListener);
        startVerify();
    }

    @Override
    protected void onBaseEvent(EventMessage event) {
    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {
    }

    /**
     * Cancelling the timer stops a later finish call; disconnect and unregister run only when
     * initData has set lockInfo.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
        if (lockInfo != null) {
            BleClientHolder.getClient().disconnect(lockInfo.getMac());
            BleClientHolder.getClient().unregisterConnectStatusListener(lockInfo.getMac(), connectListener);
        }
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @OnClick(R.id.btn_open)
    public void onClick(View v) {
        // Taps while a run is in progress (0) or after success (2) do nothing.
        switch (v.getId()) {
            case R.id.btn_open:
                switch (checkState) {
                    case 1:
                        startVerify();
                        break;
                }
                break;
        }
    }

    /**
     * Each run resets to state 0, drops a close countdown left by a failed run, and builds a new
     * sender with a scan before connecting. The previous sender is simply replaced.
     */
    private void startVerify() {
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        checkState = 0;
        btn_open.setText("校验中");
        tv_msg.setText("正在校验管理员密码...");
        verifier = new LockCommandSender(context, TAG, lockInfo.getMac(), lockInfo.getDeviceName(), null, new LockCommandSender.ConnectListener() {
            @Override
            public void onConnected() {
                // The command is type 1 with the two-byte op {0x00, 0x00}, sent through sendRaw
                // with 0 as its first argument.
                Map<String, Object> operation = new HashMap<>();
                operation.put("device_command_type", 1);
                operation.put("device_command_op", new byte[]{0x00, 0x00});
                verifier.sendRaw(0, operation, new LockCommandSender.NotifyCallback() {
                    @Override
                    public void onSuccess(String password, String randomKey, byte[] payload) {
                        String dst = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(payload);
                        Logger.log("-------onSuccess--------", String.valueOf(dst.length()));
                        // Takes the 16 characters that end 4 characters before the end of dst; for
                        // a 40-character string that is substring(20, 36). A string shorter than
                        // 20 characters makes substring throw.
                        String keypart = dst.substring(dst.length() - 16 - 4, dst.length() - 4);
                        sessionKey = LockProtocol.buildSessionKey(password, randomKey, keypart);
                        // The session key built from password, randomKey and that slice is stored in
                        // DeviceStore under "session_key".
                        DeviceStore.getInstance().putString("session_key", sessionKey);
                        // finish runs right after the countdown starts; onDestroy then cancels
                        // that countdown.
                        checkState = 2;
                        btn_open.setText("校验成功");
                        startCloseCountdown();
                        tv_msg.setText("管理员密码校验成功！");
                        finish();
                    }

                    @Override
                    public void onFailure(int code) {
                        showRetryDialog(code);
                    }
                });
            }

            @Override
            public void onConnectFailed(int reason) {
                // Only the state changes here; the button text is updated by connectListener when
                // the disconnect arrives.
                checkState = 1;
            }
        });
        // The sender is told to scan for the device before connecting, and open starts that
        // sequence.
        verifier.setScanFirst(true);
        verifier.open();
    }

    /**
     * Every failure code sets state 1 so a tap can retry, but only the password-error code blanks
     * the DeviceStore entry under the lock's MAC and shows the dialog. Confirming starts a new
     * run; cancelling closes the screen.
     */
    private void showRetryDialog(int code) {
        checkState = 1;
        if (code == LockCommandSender.RESULT_PASSWORD_ERROR) {
            DeviceStore.getInstance().putString(lockInfo.getMac(), "");
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("管理员密码校验失败，请重新校验！");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVerify();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    private void startCloseCountdown() {
        // One 2000 ms timer with ignored 1000 ms ticks closes the screen after two seconds. Each
        // call cancels and replaces closeTimer, and onDestroy cancels whichever timer it holds then.
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        closeTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        closeTimer.start();
    }
}
