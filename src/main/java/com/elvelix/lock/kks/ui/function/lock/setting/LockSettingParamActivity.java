/*
 * Reads a lock's parameters over Bluetooth LE, lets the user change them with wheel dialogs, and
 * writes them back. Each connection goes through LockCommandSender and exchanges a device random
 * to build a session key. It then either reads the parameters (command op 9) or submits them (op
 * 8), as the mode field decides. Read values fill the text views and the string fields that
 * submitSettings concatenates. The state field tells the shared connect-status listener whether a
 * disconnect closes the screen, only dismisses the dialog, or is the expected one after a finished
 * command.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import com.github.obsessive.library.event.EventMessage;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.common.widget.dialog.wheel.WheelDialogs;
import com.github.obsessive.library.netstatus.NetUtils;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.BleParamInfo;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class LockSettingParamActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_setting_language)
    TextView tv_setting_language;
    @InjectView(R.id.tv_setting_voice)
    TextView tv_setting_voice;
    @InjectView(R.id.ll_setting_language)
    LinearLayout ll_setting_language;
    @InjectView(R.id.ll_setting_voice)
    LinearLayout ll_setting_voice;
    @InjectView(R.id.btn_submit)
    Button btn_submit;

    @InjectView(R.id.tv_open_type)
    TextView tv_open_type;
    @InjectView(R.id.tv_anti_prying_warm)
    TextView tv_anti_prying_warm;
    @InjectView(R.id.tv_dynamic_pwd)
    TextView tv_dynamic_pwd;
    @InjectView(R.id.tv_open_direction)
    TextView tv_open_direction;
    @InjectView(R.id.tv_setting_ble)
    TextView tv_setting_ble;
    @InjectView(R.id.tv_setting_net)
    TextView tv_setting_net;
    @InjectView(R.id.tv_open_time)
    TextView tv_open_time;

    /**
     * Set from the launch bundle in initData. Its MAC identifies the lock in every connect, status
     * and disconnect call, so it must be non-null before initView runs.
     */
    private LockInfo lockInfo;
    /**
     * Starts at 1 so the first connection reads. Only the submit button sets it to 0, and nothing
     * here sets it back.
     */
    private int mode = 1;  // 0:设置参数  1：获取参数

    /**
     * Replaced with a new dialog on every connectDevice call and handed to the command sender. The
     * result callbacks and the status listener dismiss whichever dialog is current.
     */
    private LoadingDialog progressDialog;
    LockCommandSender commandSender;
    /**
     * Built after each successful handshake. submitSettings and readBleSettings both send it, so
     * neither can do useful work before the handshake has set it.
     */
    String sessionKey;

    /**
     * Wheel option lists. showParams indexes these arrays with raw device readings, so each
     * array's length bounds the readings it accepts: for example, language must be 0 or 1 and
     * voice 0 to 3.
     */
    String[] languageOptions = {
            "",
            ""
    };
    String[] voiceOptions = {
            "",
            "",
            "",
            ""
    };
    String[] openTypeOptions = {
            "",
            ""
    };
    /**
     * Also used for the dynamic password, Bluetooth and network rows, so those three readings
     * share its two-entry range.
     */
    String[] antiPryingWarmOptions = {
            "",
            ""
    };
    String[] openDirectionOptions = {
            "",
            ""
    };
    /**
     * The open-time handler parses the chosen entry as a decimal integer, so each entry here must
     * be numeric text.
     */
    String[] openTimeOptions = {
            "",
            "",
            "",
            "",
            "",
            ""
    };


    @Override
    protected boolean isSwipeBackEnabled(){
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting_param;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {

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

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void initImmersionBar(){
        super.initImmersionBar();

        // Gives view_bar the status bar's height so the toolbar below it clears the status bar,
        // which is made transparent with dark icons further down.
        int h = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        view_bar.setLayoutParams(headerParams);

        immersionBar.addViewSupportTransformColor(mToolbar,
                R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).init();
        // Installs mToolbar as the action bar with an up arrow and no title. Taps on the arrow
        // arrive in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home goes back, but the item still reaches the superclass afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The launcher must put a serializable LockInfo under the key LockInfo. A missing entry
        // leaves lockInfo null, and initView then throws on getMac.
        lockInfo = (LockInfo) bundle.getSerializable("LockInfo");
    }

    @Override
    protected void initView() {
        // State 1 marks a connection made for reading. If that connection drops for good, the
        // status listener closes the screen.
        state = 1;
        connectDevice();
        // Registered after connectDevice on the same MAC that onDestroy uses. The listener is a
        // final field, so the same instance is unregistered there.
        BleClientHolder.getClient().registerConnectStatusListener(lockInfo.getMac(), connectStatusListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleClientHolder.getClient().unregisterConnectStatusListener(lockInfo.getMac(), connectStatusListener);
    }

    @OnClick({R.id.btn_submit, R.id.ll_setting_language, R.id.ll_setting_voice,
            R.id.ll_open_type, R.id.ll_anti_prying_warm, R.id.ll_dynamic_pwd, R.id.ll_open_direction,
            R.id.ll_setting_ble, R.id.ll_setting_net, R.id.ll_open_time})
    public void onClick(View v) {
        // Submit always switches to write mode. If the link is down, it reconnects with state 0
        // and the handshake callback calls submitSettings. Otherwise it submits at once with the
        // session key it already holds.
        if (v.getId() == R.id.btn_submit) {
            mode = 0;
            if (BleClientHolder.getClient().getConnectStatus(lockInfo.getMac()) == Constants.STATUS_DEVICE_DISCONNECTED) {
                state = 0;
                connectDevice();
            } else {
                submitSettings();
            }

        } else if (v.getId() == R.id.ll_setting_language) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, languageOptions,
                    "", 2, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_setting_language.setText(selTxt);
                            // The wheel position becomes the value that is sent; for example, the
                            // second entry gives 1. The array order must therefore match the
                            // numbers that showParams reads back.
                            languageValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_setting_voice) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, voiceOptions,
                    "", 4, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_setting_voice.setText(selTxt);
                            voiceValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_open_type) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, openTypeOptions,
                    "", 3, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_open_type.setText(selTxt);
                            openTypeValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_anti_prying_warm) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, antiPryingWarmOptions,
                    "", 3, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_anti_prying_warm.setText(selTxt);
                            antiPryingWarmValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_dynamic_pwd) {
            // Reuses the two-entry antiPryingWarmOptions list, so the stored value is 0 or 1. The
            // Bluetooth and network rows below do the same.
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, antiPryingWarmOptions,
                    "", 3, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_dynamic_pwd.setText(selTxt);
                            dynamicPwdValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_open_direction) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, openDirectionOptions,
                    "", 3, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_open_direction.setText(selTxt);
                            openDirectionValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_setting_ble) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, antiPryingWarmOptions,
                    "", 3, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_setting_ble.setText(selTxt);
                            bleValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_setting_net) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, antiPryingWarmOptions,
                    "", 5, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_setting_net.setText(selTxt);
                            netValue = wheel.getCurrentItem() + "";
                        }
                    });

        } else if (v.getId() == R.id.ll_open_time) {
            WheelDialogs.showOneWheelDialog(LockSettingParamActivity.this, openTimeOptions,
                    "", 4, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheel, String selTxt) {
                            tv_open_time.setText(selTxt);
                            // Open time is stored in hex without padding: 30 becomes 1e and 5
                            // becomes 5. parseInt throws NumberFormatException on non-numeric
                            // text.
                            openTimeValue = Integer.toHexString(Integer.parseInt(selTxt));
                        }
                    });

        }
    }

    /**
     * Per-setting text that submitSettings joins in a fixed order. showParams sets these fields
     * after a read, and wheel choices overwrite them.
     */
    String languageValue = "";
    String voiceValue = "";
    String openTypeValue = "";
    String antiPryingWarmValue = "";
    String dynamicPwdValue = "";
    String openDirectionValue = "";
    String bleValue = "";
    String netValue = "";
    String openTimeValue = "";

    private void showParams(BleParamInfo bleParamInfo) {
        // Each getter is used directly as an array index, so a reading at or beyond the array's
        // length throws ArrayIndexOutOfBoundsException.
        tv_setting_language.setText(languageOptions[bleParamInfo.getLanguage()]);
        tv_setting_voice.setText(voiceOptions[bleParamInfo.getVoice()]);
        tv_open_type.setText(openTypeOptions[bleParamInfo.getOpen_type()]);
        tv_anti_prying_warm.setText(antiPryingWarmOptions[bleParamInfo.getAnti_prying_warm()]);
        tv_dynamic_pwd.setText(antiPryingWarmOptions[bleParamInfo.getDynamic_pwd()]);
        tv_open_direction.setText(openDirectionOptions[bleParamInfo.getOpen_direction()]);
        tv_setting_ble.setText(antiPryingWarmOptions[bleParamInfo.getBle()]);
        tv_setting_net.setText(antiPryingWarmOptions[bleParamInfo.getNet()]);
        // Open time is shown as a decimal number, not looked up in openTimeOptions.
        tv_open_time.setText(bleParamInfo.getOpen_time() + "");
        // The values read keep every setting that the user leaves untouched in the submit.
        voiceValue = bleParamInfo.getVoice() + "";
        languageValue = bleParamInfo.getLanguage() + "";
        openTypeValue = bleParamInfo.getOpen_type() + "";
        antiPryingWarmValue = bleParamInfo.getAnti_prying_warm() + "";
        dynamicPwdValue = bleParamInfo.getDynamic_pwd() + "";
        openDirectionValue = bleParamInfo.getOpen_direction() + "";
        bleValue = bleParamInfo.getBle() + "";
        netValue = bleParamInfo.getNet() + "";
        // Stored as at least two lowercase hex digits: 5 becomes 05 and 30 becomes 1e.
        openTimeValue = String.format("%02x", bleParamInfo.getOpen_time());
    }

    /**
     * Starts a fresh connection on each call, with a new dialog and a new sender. Retries are set
     * to 0 and scanning comes first, then open() begins the connect. Once connected, it sends raw
     * command type 1 with op bytes 0 and 0. The reply carries the device random used for the
     * session key.
     */
    private void connectDevice() {
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(false);

        commandSender = new LockCommandSender(context, TAG, lockInfo.getMac(), lockInfo.getDeviceName(), progressDialog,
                new LockCommandSender.ConnectListener() {
                    @Override
                    public void onConnected() {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("device_command_type", 1);
                        map.put("device_command_op", new byte[]{0, 0});
                        commandSender.sendRaw(0, map, new LockCommandSender.NotifyCallback() {
                            @Override
                            public void onSuccess(String password, String randomKey, byte[] result) {
                                // The text form of result must be at least 20 characters long, or
                                // the substring below throws. For 40 characters it keeps
                                // characters 20 to 35.
                                String deviceRandom = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(result);
                                // 取末尾 4 位之前的 16 位
                                deviceRandom = deviceRandom.substring(deviceRandom.length() - 16 - 4, deviceRandom.length() - 4);
                                // The key combines the password, the random key and the device
                                // random from this exchange. Once the key is set, mode decides
                                // whether this connection writes or reads.
                                sessionKey = LockProtocol.buildSessionKey(password, randomKey, deviceRandom);
                                if (mode == 0) {
                                    submitSettings();
                                } else {
                                    readBleSettings();
                                }
                                Logger.log(TAG, String.format("", com.inuker.bluetooth.library.utils.ByteUtils.byteToString(result)));
                            }

                            @Override
                            public void onFailure(int code) {
                                // Handshake failures go to showConnectError. Only the password,
                                // busy and timeout codes get a dialog; any other code shows
                                // nothing.
                                showConnectError(code);
                            }
                        });
                    }

                    @Override
                    public void onConnectFailed(int code) {

                    }
                });
        commandSender.setConnectRetry(0);
        commandSender.setScanFirst(true);
        commandSender.open();
    }

    /**
     * Both handled cases show the same choice. Confirm runs connectDevice again with a new sender;
     * cancel finishes the activity.
     */
    private void showConnectError(int code) {
        if (code == LockCommandSender.RESULT_PASSWORD_ERROR) {
            // On a wrong password, the value stored under this lock's MAC is overwritten before
            // the retry dialog opens.
            DeviceStore.getInstance().putString(lockInfo.getMac(), "");
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    connectDevice();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).finish();
                }
            });
            dialog.show();
        } else if (code == LockCommandSender.RESULT_BUSY ||
                code == LockCommandSender.RESULT_TIMEOUT) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    connectDevice();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).finish();
                }
            });
            dialog.show();
        }
    }

    private void submitSettings() {
        // progressDialog is null only if connectDevice never ran. When submit runs on a live link,
        // the dialog from the earlier connect is reused.
        if (progressDialog != null) {
            progressDialog.setMessage("\u6b63\u5728\u8bbe\u7f6e\u95e8\u9501\u53c2\u6570...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        // The values are joined without separators, so each value's length fixes where the next
        // one begins. For example, voice 1, language 0, open type 0, anti-prying 1, dynamic
        // password 0, direction 0, Bluetooth 1, network 1 and open time 1e give 100100111e.
        String commandParam = voiceValue + languageValue + openTypeValue +
                antiPryingWarmValue + dynamicPwdValue + openDirectionValue +
                bleValue + netValue + openTimeValue;

        Map<String, Object> params = new HashMap<>();
        params.put("device_command_type", 0);
        params.put("device_command_op", new byte[]{8});
        params.put("device_command_papam", commandParam);
        params.put("device_command_session", sessionKey);
        // On success, state turns 2 before the disconnect so the status listener ignores this
        // planned drop. On error, the screen stays open and no disconnect is made, so submit can
        // be pressed again.
        commandSender.sendCommand(1, params, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String result) {
                state = 2;
                BleClientHolder.getClient().disconnect(lockInfo.getMac());
                progressDialog.dismiss();
                ToastUtils.showToast("");
                finish();
                Logger.log("", result);
            }

            @Override
            public void onError(String result) {
                ToastUtils.showToast(result);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends read command op 9 with the session key. Success parses the reply into BleParamInfo and
     * fills the form; failure shows the message and closes the screen.
     */
    private void readBleSettings() {
        if (progressDialog != null) {
            progressDialog.setMessage("");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("device_command_type", 0);
        params.put("device_command_op", new byte[]{9});
        params.put("device_command_session", sessionKey);
        commandSender.sendCommand(1, params, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String result) {
                // Set before the disconnect so the listener returns early for it. showParams then
                // fills both the views and the values to be submitted.
                state = 2;
                BleClientHolder.getClient().disconnect(lockInfo.getMac());
                progressDialog.dismiss();
                Logger.log("", result);
                BleParamInfo bleParamInfo = new BleParamInfo(result);

                showParams(bleParamInfo);
            }

            @Override
            public void onError(String result) {
                ToastUtils.showToast(result);
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * initView sets 1, a submit on a dropped link sets 0, and each successful command sets 2.
     */
    private int state = 0;//0：提交前连接  1：读取前连接  2：命令完成
    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("LockSettingParamActivity onConnectStatusChanged %d in %s", status, Thread.currentThread().getName()));
            // Only full disconnects are handled. A reading connection (state 1) closes the screen
            // when the sender has stopped or has made more tries than getConnectRetry allows. A
            // submitting connection (state 0) only drops the dialog, so the edited form is kept.
            if (status == Constants.STATUS_DISCONNECTED) {
                if (state == 2) {
                    return;
                }
                if (state == 0) {
                    if (commandSender != null) {
                        if (commandSender.isStopped()) {
                            ToastUtils.showToast("");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            // With setConnectRetry(0), any retry count above 0 passes this check,
                            // starting with the first retry.
                            if (commandSender.getRetryCount() > commandSender.getConnectRetry()) {
                                ToastUtils.showToast("");
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (state == 1) {
                    // Same checks as the state 0 branch above, but each exit also finishes the
                    // activity, because a failed read leaves no parameters to show.
                    if (commandSender != null) {
                        if (commandSender.isStopped()) {
                            ToastUtils.showToast("");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                        } else {
                            if (commandSender.getRetryCount() > commandSender.getConnectRetry()) {
                                ToastUtils.showToast("");
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                finish();
                            }
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                }
            }
        }
    };
}
