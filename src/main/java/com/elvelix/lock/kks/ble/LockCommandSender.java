/*
 * Runs a command session with one lock. open() finds a password (constructor argument, the copy
 * stored under the MAC, or a prompt), connects through the BleConnector singleton and enables
 * notifications; sendRaw and sendCommand then build frames with LockProtocol and write them, and
 * the notify listener joins multi-frame replies and routes them. Commands whose first op byte is
 * 0x00 are authentication and report to NotifyCallback; all others are decrypted with the session
 * string and reported to CommandResultCallback. Command fields, callbacks and the frame buffer are
 * overwritten by each send, so a reply is always parsed against the most recent send.
 */
package com.elvelix.lock.kks.ble;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.common.log.DeviceStore;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.ui.function.lock.CheckBlePwdActivity;
import com.elvelix.lock.kks.ui.function.lock.OpenLockActivity;
import com.elvelix.lock.kks.ui.function.lock.ShareOpenLockActivity;
import com.elvelix.lock.kks.ui.function.lock.note.BleNoteTabActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LockCommandSender {

    private String tag = LockCommandSender.class.getSimpleName();
    private String macAddress;

    /**
     * Codes sent to NotifyCallback.onFailure: RESULT_PASSWORD_ERROR for a rejected or incomplete
     * authentication, RESULT_BUSY when enabling notifications fails and RESULT_TIMEOUT when
     * writing an authentication frame fails.
     */
    public static final int RESULT_OK = 0,  RESULT_PASSWORD_ERROR = 1;

    public static final int RESULT_RETRY = 1;
    public static final int RESULT_BUSY = 2;
    public static final int RESULT_TIMEOUT = 3;

    /**
     * Keys of the map given to sendRaw and sendCommand: type must map to an Integer and op to a
     * non-empty byte array, since both are unboxed or indexed without a check; param and session
     * are strings.
     */
    public static final String KEY_COMMAND_TYPE = "device_command_type";
    public static final String KEY_COMMAND_OP = "device_command_op";
    public static final String KEY_COMMAND_PARAM = "device_command_papam";
    public static final String KEY_COMMAND_SESSION = "device_command_session";
    public static final String KEY_SESSION = "session_key";

    private Dialog loadingDialog;
    private Context context;
    private String dialogMessage, password;

    private byte[] commandOp;
    private int commandType;
    private String commandParam;
    private String commandSession;

    private int timeout;
    /**
     * Fresh nonce made for every write; it goes into the authentication frame and is handed back
     * on success.
     */
    private String randomKey;

    /**
     * Set only in onReady and never cleared by this class.
     */
    private boolean connected = false;
    // 连接失败时已用掉的重试次数；放弃（连接失败或取消输入密码）后为 true
    private int retryCount;
    private boolean stopped;

    @SuppressWarnings("WeakerAccess")
    public LockCommandSender(Context context, String tag, String macAddress, String dialogMessage, Dialog loadingDialog, ConnectListener connectCallback) {
        connected = false;
        this.context = context;
        this.tag = tag;
        this.macAddress = macAddress;
        this.dialogMessage = dialogMessage;
        this.loadingDialog = loadingDialog;
        this.connectCallback = connectCallback;
    }

    @SuppressWarnings("WeakerAccess")
    public LockCommandSender(Context context, String tag, String macAddress, String dialogMessage, String password, Dialog loadingDialog, ConnectListener connectCallback) {
        connected = false;
        this.context = context;
        this.tag = tag;
        this.macAddress = macAddress;
        this.dialogMessage = dialogMessage;
        this.loadingDialog = loadingDialog;
        this.connectCallback = connectCallback;
        this.password = password;
    }

    public void open() {
        // A stored password is the one saved under this MAC after an earlier successful
        // authentication.
        if (TextUtils.isEmpty(password)) {
            password = DeviceStore.getInstance().getString(macAddress);
        }
        if (TextUtils.isEmpty(password)) {
            // With no password the loading dialog waits until the user confirms the prompt.
            promptPassword();
        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            connectAndNotify();
        }
    }

    public void setScanFirst(boolean scanFirst) {
        BleConnector.getInstance().setScanFirst(scanFirst);
    }

    private void connectAndNotify() {
        BleConnector.getInstance().connect(context, macAddress, new BleConnector.ConnectCallback() {
            @Override
            public void onReady(UUID notifyUuid, UUID writeUUID, UUID serviceUUID) {
                // UUIDs are saved before notify is requested so notifyListener filters against
                // this connection; onConnected fires right after the request, before its response
                // arrives in notifyListener.onResponse.
                connected = true;
                if (loadingDialog != null) {
                    if (loadingDialog instanceof LoadingDialog) {
                        ((LoadingDialog) loadingDialog).setMessage("蓝牙数据交互中...");
                    }
                    loadingDialog.show();
                }
                charUuid = notifyUuid;
                writeUuid = writeUUID;
                serviceUuid = serviceUUID;
                BleClientHolder.getClient().notify(macAddress, serviceUUID, notifyUuid, notifyListener);
                connectCallback.onConnected();
            }

            @Override
            public void onError(int code) {
                // A failed connect records the configured retry count as spent and marks the
                // session stopped, so callers can tell the attempt was given up.
                retryCount = getConnectRetry();
                stopped = true;
                connectCallback.onConnectFailed(code);
            }
        });
    }

    /**
     * The reply is routed by commandOp[0], not by which method sent it: an op starting 0x00
     * reports to the NotifyCallback set here, any other op to the CommandResultCallback left by
     * the last sendCommand.
     */
    public void sendRaw(int timeout, Map commandMap, NotifyCallback notifyCallback) {
        // Drops frames of any unfinished earlier reply so they are not joined to the next one.
        pendingFrames.clear();
        commandParam = (String) commandMap.get(LockCommandSender.KEY_COMMAND_PARAM);
        commandType = (Integer) commandMap.get(LockCommandSender.KEY_COMMAND_TYPE);
        commandOp = (byte[]) commandMap.get(LockCommandSender.KEY_COMMAND_OP);
        commandSession = (String) commandMap.get(LockCommandSender.KEY_COMMAND_SESSION);

        this.timeout = timeout;
        this.bleCallback = notifyCallback;

        writeFrames();
    }

    public void sendCommand(int timeout, Map commandMap, CommandResultCallback callback) {
        pendingFrames.clear();
        commandParam = (String) commandMap.get(LockCommandSender.KEY_COMMAND_PARAM);
        commandType = (Integer) commandMap.get(LockCommandSender.KEY_COMMAND_TYPE);
        commandOp = (byte[]) commandMap.get(LockCommandSender.KEY_COMMAND_OP);
        commandSession = (String) commandMap.get(LockCommandSender.KEY_COMMAND_SESSION);

        this.timeout = timeout;
        this.resultCallback = callback;

        writeFrames();
    }

    private void writeFrames() {
        // Each write gets a new nonce, so a resend of the same command produces a different
        // authentication frame.
        randomKey = LockProtocol.randomHexNonce();
        List<String> frames;
        if (commandOp[0] == 0x00) {
            frames = LockProtocol.buildAuthCommand(password, commandType, commandOp, randomKey);
        } else {
            frames = LockProtocol.buildCommand(commandType, commandOp, commandParam, commandSession);
        }
        // Frames are written back to back without waiting for each write response; a null or empty
        // list writes nothing and no callback fires.
        if (null != frames && frames.size() > 0) {
            for (String frame : frames) {
                BleClientHolder.getClient().write(macAddress, serviceUuid, writeUuid,
                        LockProtocol.hexToBytes(frame), writeListener);
            }
        }
    }

    /**
     * charUuid is the notify characteristic that incoming notifications are matched against.
     */
    private UUID charUuid, writeUuid;

    UUID serviceUuid;

    public interface ConnectListener {
        void onConnected();

        void onConnectFailed(int code);
    }

    ConnectListener connectCallback;

    /**
     * Hex strings of the frames received so far for the current reply.
     */
    private ArrayList<String> pendingFrames = new ArrayList<>();

    private final BleNotifyResponse notifyListener = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Notifications from any other service or characteristic are ignored.
            if (service.equals(serviceUuid) && character.equals(charUuid)) {
                String result = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(value);
                // The high bit of the first byte marks that more frames follow: a frame starting
                // 0x81 is buffered, one starting 0x01 completes the reply.
                boolean hasMoreFrame = (value[0] & 0x80) != 0;
                pendingFrames.add(result);
                if (!hasMoreFrame) {
                    String rawStringData = "";
                    for (String frame : pendingFrames) {
                        // Each frame loses its first four hex characters (two header bytes) before
                        // joining, so frames 8001AABB and 0002CCDD give AABBCCDD.
                        rawStringData += frame.substring(4, frame.length());
                    }
                    if (commandOp[0] == 0x00) {
                        // The authentication result code is the byte at index 7 of the joined
                        // payload, hex characters 14 and 15.
                        String resultCode = rawStringData.substring(14, 16);

                        if (resultCode.equals("00")) {
                            // Even with code 00, a missing password or nonce is reported as a
                            // password error.
                            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(randomKey)) {
                                bleCallback.onFailure(RESULT_PASSWORD_ERROR);
                            } else {
                                // Saving here is what lets a later open() skip the prompt.
                                DeviceStore.getInstance().putString(macAddress, password);
                                // The byte array passed on is only the last frame's raw value, not
                                // the joined payload.
                                bleCallback.onSuccess(password, randomKey, value);
                            }
                        } else {
                            bleCallback.onFailure(RESULT_PASSWORD_ERROR);
                        }
                    } else {
                        // The session string is the decryption key; the plaintext starts with a
                        // reply op and a result code, so 8000... gives op 80 and code 00.
                        String parseResult = LockProtocol.sm4Decrypt(rawStringData, commandSession);
                        Logger.log("-------resultStr--------", rawStringData);
                        Logger.log("-------parseResult--------", parseResult);
                        String resultOP = parseResult.substring(0, 2);
                        Logger.log("-------resultOP-------", resultOP);
                        String resultCode = parseResult.substring(2, 4);
                        Logger.log("-------resultCode-------", resultCode);
                        // Op and code pairs not listed in a branch, such as op 80 with code 02,
                        // produce no callback at all.
                        if (resultOP.equals("80")) {
                            if (resultCode.equals("00")) {
                                resultCallback.onResult(parseResult);
                            } else if (resultCode.equals("01")) {
                                resultCallback.onError(errorMessageFor(resultOP));
                            }
                        } else if (resultOP.equals("81")) {
                            if (resultCode.equals("00") || resultCode.equals("01")) {
                                resultCallback.onResult(parseResult);
                            } else if (resultCode.equals("02")) {
                                resultCallback.onError("用户已满！");
                            }
                        } else if (resultOP.equals("40")) {                            //添加指纹指令
                            // For op 40 the status sits in the fourth byte (hex 6 to 8); codes 00
                            // and 01 pass the plaintext, the other listed codes pass a fixed text
                            // instead, and unlisted codes pass nothing.
                            String resultInfo = parseResult.substring(6, 8);
                            if (resultInfo.equals("00")) {
                                resultCallback.onResult(parseResult);
                            } else if (resultInfo.equals("01")) {
                                resultCallback.onResult(parseResult);
                            } else if (resultInfo.equals("02")) {                            //重复录入
                                resultCallback.onResult("重复录入");
                            } else if (resultInfo.equals("03")) {                            //存储已满
                                resultCallback.onResult("存储已满");
                            } else if (resultInfo.equals("10")) {                            //请再次输入密码
                                resultCallback.onResult("请再次输入密码");
                            } else if (resultInfo.equals("11")) {                            //请重新输入密码
                                resultCallback.onResult("请重新输入密码");
                            } else if (resultInfo.equals("20")) {                            //提示离开手指
                                resultCallback.onResult("提示离开手指");
                            } else if (resultInfo.equals("21")) {                            //等待第一次按手指
                                resultCallback.onResult("等待第一次按手指");
                            } else if (resultInfo.equals("22")) {                            //等待第二次按手指
                                resultCallback.onResult("等待第二次按手指");
                            } else if (resultInfo.equals("23")) {                            //等待第三次按手指
                                resultCallback.onResult("等待第三次按手指");
                            }
                        } else if (resultOP.equals("82")) {
                            // Op 82 passes only the bare code 00 or 02 rather than the whole
                            // plaintext.
                            if (resultCode.equals("00")) {
                                resultCallback.onResult("00");
                            } else if (resultCode.equals("02")) {
                                resultCallback.onResult("02");
                            } else if (resultCode.equals("01")) {
                                resultCallback.onError(errorMessageFor(resultOP));
                            }
                        } else {
                            // Any other op passes the plaintext for codes 00 and 02 and an error
                            // for 01.
                            if (resultCode.equals("00") || resultCode.equals("02")) {
                                resultCallback.onResult(parseResult);
                            } else if (resultCode.equals("01")) {
                                resultCallback.onError(errorMessageFor(resultOP));
                            }
                        }
                    }
                    // The buffer is cleared after every complete reply, whether or not a callback
                    // fired.
                    pendingFrames.clear();
                }
            }
        }

        @Override
        public void onResponse(int code) {
            if (code == 0) {
                Logger.log("-------mNotifyRsp-------", "success");
            } else {
                bleCallback.onFailure(RESULT_BUSY);
                Logger.log("-------mNotifyRsp-------", "failed");
            }
        }

    };

    private final BleWriteResponse writeListener = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            // Each frame's write reports separately, so a multi-frame command can raise this
            // failure more than once; authentication failures go to NotifyCallback, others to
            // CommandResultCallback.
            if (code == 0) {
                Logger.log("-------mWriteRsp-------", "success");
            } else {
                if (commandOp[0] == 0x00) {
                    bleCallback.onFailure(RESULT_TIMEOUT);
                } else {
                    resultCallback.onError("连接失败");
                }
                Logger.log("-------mWriteRsp-------", "failed");
            }
        }
    };

    /**
     * Asks for the password; an empty entry keeps the dialog open, a confirmed entry is hashed and
     * the connection starts, and cancel marks the session stopped and finishes the hosting
     * activity if it is one of the four listed.
     */
    private void promptPassword() {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_edit, null);
        final EditText editText = ButterKnife.findById(view, R.id.et_admin_pwd);
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCustomView(view);
        dialog.init();
        dialog.setMessage(dialogMessage);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = editText.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(R.string.activity_temp_lock_pass_hint);
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // The hash, not the typed text, is what authentication frames carry and what a
                // later success saves under the MAC.
                password = LockProtocol.hashPassword(pwd);
                AppUtils.hideSoftInput(context, editText);
                connectAndNotify();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(context, editText);
                stopped = true;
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

    /**
     * Only op 80 yields a message; any other non-empty op, such as 82, yields an empty string and
     * an empty op yields null.
     */
    private String errorMessageFor(String resultOP) {
        if (TextUtils.isEmpty(resultOP)) {
            return null;
        }
        String errorMsg = "";
        byte[] ret = LockProtocol.hexToBytes(resultOP);
        if (ret[0] == (byte) 0x80) {
            errorMsg = "连接失败，请检查密码输入是否有误！";
        }
        return errorMsg;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Zero until a connect fails, then the configured retry count.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** 不显示进度时不用加载框 */
    public void setShowProgress(boolean showProgress) {
        // Passing true does nothing, so a dropped dialog cannot be restored through this method.
        if (!showProgress) {
            loadingDialog = null;
        }
    }

    /**
     * Returns BleConnector.getTimeout, i.e. the retry count of the last connect options.
     */
    public int getTimeout() {
        return BleConnector.getInstance().getTimeout();
    }

    public int getConnectRetry() {
        return BleConnector.getInstance().getConnectRetry();
    }

    /**
     * The setting lives on the BleConnector singleton, so it applies to every sender's next
     * connection.
     */
    public void setConnectRetry(int connectRetry) {
        BleConnector.getInstance().setConnectRetry(connectRetry);
    }

    public interface CommandResultCallback {
        void onResult(String result);

        void onError(String error);
    }

    /**
     * Set only by sendRaw; receives authentication results, notify-subscription failures and
     * authentication write failures.
     */
    NotifyCallback bleCallback;

    public interface NotifyCallback {
        void onFailure(int code);

        void onSuccess(String password, String randomKey,byte[] result);
    }

    /**
     * Set only by sendCommand; receives every non-authentication reply and write failure.
     */
    CommandResultCallback resultCallback;
}
