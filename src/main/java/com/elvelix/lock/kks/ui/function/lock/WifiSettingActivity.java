/*
 * Sends a Wi-Fi name and password to a nearby device over EasyLink, then waits for the device to
 * show up in an mDNS search. Submitting starts a 50-second timeout, the loading dialog with the
 * EasyLink broadcast, and the service search. SDK callbacks post a result code to the handler,
 * which closes the dialog, stops the broadcast and the search, and cancels the timer. When nothing
 * comes back, the timer's finish does the same cleanup. A network state receiver, registered in
 * initView and removed in onDestroy, fills the SSID field whenever the phone reports a connected
 * state.
 */
package com.elvelix.lock.kks.ui.function.lock;

import com.github.obsessive.library.event.EventMessage;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;

import io.fogcloud.fog_mdns.api.MDNS;
import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;
import io.fogcloud.sdk.easylink.api.EasyLink;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

import org.json.JSONArray;

public class WifiSettingActivity extends BaseActivity {
    @InjectView(R.id.view_bar)
    View view_bar;

    @InjectView(R.id.ed_wifi_ssid)
    EditText ed_wifi_ssid;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.btn_submit)
    Button btn_submit;

    @InjectView(R.id.tv_change_net)
    TextView tv_change_net;

    /**
     * Created in initView and used both to send the credentials and to read the phone's current
     * SSID for the name field.
     */
    EasyLink easyLink;

    private MDNS deviceSearcher;

    LoadingDialog loadingDialog;

    /**
     * Created on the first submit and restarted on later ones; onDestroy cancels it and sets it
     * back to null.
     */
    CountDownTimer timeoutTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_setting;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The spacer view is sized to the status bar height so the toolbar below it sits clear of
        // the status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(params);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        // setSupportActionBar has to come first, because the getSupportActionBar calls below
        // configure the toolbar installed here.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle extras) {
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        // Both SDK objects must exist before any click, since onClick and onDestroy use them
        // without null checks.
        easyLink = new EasyLink(context);
        deviceSearcher = new MDNS(this);
        registerStateReceiver();
    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer, the broadcast, the search and their pending results are stopped so nothing
        // can dismiss the dialog or show a toast after the activity is gone.
        unregisterReceiver(wifiStateReceiver);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        stopEasyLink();
        stopSearchDevices();
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.btn_submit, R.id.tv_change_net })
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // An empty password ends the flow with a toast before any timer, dialog or broadcast
            // starts; the SSID field is not checked.
            if (TextUtils.isEmpty(et_password.getText().toString())) {
                ToastUtils.showToast("请正确输入wifi密码！");
                return;
            }
            // The timer starts first so the 50-second limit covers the whole attempt; the search
            // is also started here directly, not only from the broadcast's success callback.
            startTimeoutCountdown();
            showConfigDialog();
            startSearchDevices();
        } else if (view.getId() == R.id.tv_change_net) {
            Intent wifiSettingsIntent = new Intent();
            wifiSettingsIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK"); //直接进入手机中的wifi网络设置界面
            startActivity(wifiSettingsIntent);
        }
    }

    /**
     * 弹出loading
     */

    public void showConfigDialog() {

        // A new dialog is made on each submit and kept in the field that the handler and the timer
        // later dismiss.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("配置中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        EasyLinkParams params = new EasyLinkParams();
        // The SSID is trimmed of surrounding spaces, while the password is sent exactly as typed.
        params.ssid = ed_wifi_ssid.getText().toString().trim();
        params.password = et_password.getText().toString();
        params.runSecond = 60000;
        params.sleeptime = 50;
        // On success the search is started; on failure the SDK message is posted with code 2,
        // which ends the attempt in the handler.
        easyLink.startEasyLink(params, new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String msg) {
                Logger.log(TAG, "发起广播" + msg);
                startSearchDevices();
            }

            @Override
            public void onFailure(int code, String msg) {
                sendResultMessage(2, msg);
            }
        });
    }

    /**
     * 启动扫描设备
     */
    private void startSearchDevices() {
        // Searches the local network for this mDNS service type; only onDevicesFind acts, and the
        // other callbacks just log.
        deviceSearcher.startSearchDevices("_easylink_config._tcp.local.", new SearchDeviceCallBack() {

            @Override
            public void onSuccess(int code, String message) {// 发现服务成功
                super.onSuccess(code, message);
                Logger.log(TAG, "=========startSearchDevices onSuccess");
            }

            @Override
            public void onFailure(int code, String message) {// 发现服务失败
                super.onFailure(code, message);
                Logger.log(TAG, "=========startSearchDevices onFailure");
            }

            @Override
            public void onDevicesFind(int code, JSONArray devices) {
                super.onDevicesFind(code, devices);
                Logger.log(TAG, "=========startSearchDevices onDevicesFind" + devices.toString());
                // An empty JSONArray prints as "[]", two characters, so only a list with at least
                // one device counts as success and is posted with code 1.
                if (devices.toString().length() > 2) {
                    sendResultMessage(1, devices.toString());
                }
            }
        });
    }

    /* 停止easylink配置*/
    public void stopEasyLink() {
        // The stop requests only log their outcome, and callers go on with cleanup without waiting
        // for them.
        easyLink.stopEasyLink(new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String msg) {
                Logger.log(TAG, "=========stopEasyLink onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.log(TAG, "=========stopEasyLink onFailure");
            }
        });
    }

    /* 停止扫描设备*/
    public void stopSearchDevices() {
        deviceSearcher.stopSearchDevices(new SearchDeviceCallBack() {
            @Override
            public void onSuccess(int code, String message) {
                super.onSuccess(code, message);
                Logger.log(TAG, "=========stopSearchDevices onSuccess");
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                Logger.log(TAG, "=========stopSearchDevices onFailure");
            }

            @Override
            public void onDevicesFind(int code, JSONArray devices) {
                super.onDevicesFind(code, devices);
                Logger.log(TAG, "=========stopSearchDevices onDevicesFind" + devices.toString());
            }
        });
    }


    /**
     * 注册wifi状态广播接收器
     */
    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The SSID field is overwritten with the SSID EasyLink reports only when the detailed
            // state is CONNECTED; other states leave the field as it is.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
                if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    ed_wifi_ssid.setText(easyLink.getSSID());
                }
            }
        }
    };

    /**
     * A Handler built without a looper uses the looper of the thread that constructs the activity,
     * which is the main thread. Results posted from SDK callbacks, on whatever thread they arrive,
     * are therefore handled where the dialog and toasts can be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 1 means devices were found and code 2 means EasyLink failed. Both stop the
            // dialog, broadcast, search and timer, but only success shows a toast; failure is just
            // logged with the SDK message.
            if (msg.what == 1) {
                loadingDialog.dismiss();
                stopEasyLink();
                stopSearchDevices();
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                ToastUtils.showToast("配网成功");
            } else if (msg.what == 2) {
                loadingDialog.dismiss();
                stopEasyLink();
                stopSearchDevices();
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                Logger.log(TAG, "配置失败" + msg.obj.toString().trim() + "\r\n");
            }
        }
    };

    /* 开始配网超时倒计时 */
    private void startTimeoutCountdown() {
        if (timeoutTimer == null) {
            // 50 000 ms in total with a tick every 1 000 ms; onTick is empty, so only onFinish has
            // an effect.
            timeoutTimer = new CountDownTimer(50 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {// 配网超时

                    // The timeout runs the same cleanup as the handler except for cancelling the
                    // timer, which has already finished.
                    loadingDialog.dismiss();
                    stopEasyLink();
                    stopSearchDevices();
                    ToastUtils.showToast("配网超时");
                }
            }.start();
        } else {
            // Calling start on the existing timer runs the full 50 seconds again from now.
            timeoutTimer.start();
        }
    }

    private void sendResultMessage(int resultCode, String message) {
        // The result code goes into what and the text into obj, which handleMessage reads back.
        Message msg = new Message();
        msg.what = resultCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
