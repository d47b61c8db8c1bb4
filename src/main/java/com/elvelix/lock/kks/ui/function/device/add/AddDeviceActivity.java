/*
 * An activity where the user types or scans a lock serial number before moving on to the naming
 * step. initView sets the title and ties the Next button's enabled state to whether the serial
 * field has text. scan starts the QR capture activity with request code 256, and onActivityResult
 * writes the returned text into the field, which also fires the watcher. addDevice checks the
 * serial's length and passes it to AddToNextActivity under LOCK_JSON_KEY. queryDeviceType posts
 * the serial to a device-type endpoint and, on success, passes the response data to the same
 * activity under that key.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.qrcode.CaptureActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class AddDeviceActivity extends BaseActivity {

    /**
     * The tag is taken from AddToNextActivity's simple name, so queryDeviceType's log entries
     * appear under that name.
     */
    private static final String TAG = AddToNextActivity.class.getSimpleName();
    @InjectView(R.id.et_device_code)
    EditText et_device_code;

    @InjectView(R.id.iv_scan)
    ImageView iv_scan;

    @InjectView(R.id.btn_next)
    Button btn_next;

    @InjectView(R.id.view_bar)
    View view_bar;

    /**
     * AddToNextActivity.initData reads this key. addDevice stores the typed serial under it, while
     * queryDeviceType stores the server's data string.
     */
    public static final String LOCK_JSON_KEY = "lock_json";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }


    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        setTitle("添加智能锁");
        bindInputWatcher();

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The placeholder view gets exactly the status-bar height, so the content below it starts
        // under the transparent status bar rather than behind it.
        int statusbarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
        view_bar.setLayoutParams(params);
        // This makes the status bar and toolbar transparent with dark status-bar icons, and init()
        // applies the chained settings.
        immersionBar
                .addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is drawn in black so it stays readable on the transparent toolbar with dark
        // icons.
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void onBaseEvent(EventMessage eventMessage) {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used when starting the QR scanner
        if (requestCode == 256) {
            // Only an OK result is used, so a cancelled scan leaves the field as it was. setText
            // also triggers the watcher from bindInputWatcher, so a non-empty scan enables the
            // Next button.
            if (resultCode == RESULT_OK) {
                String scanResult = data.getStringExtra("BUNDLE_KEY_SCAN_RESULT");
                et_device_code.setText(scanResult);
            }
        }
    }

    /**
     * Validation runs in order: an empty field shows "enter or scan the serial" and stops, and a
     * serial under 10 characters shows "enter the serial correctly" and stops. Only the length is
     * checked, so "ABC1234567" (10 characters) is forwarded while "12345" is rejected.
     */
    public void addDevice(View view) {
        String deviceSn = et_device_code.getText().toString();
        if (TextUtils.isEmpty(deviceSn)) {
            ToastUtils.showToast("请输入或扫描序列号");
        } else if (deviceSn.length() < 10) {
            ToastUtils.showToast("请正确输入序列号");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(LOCK_JSON_KEY, deviceSn);
            openActivity(AddToNextActivity.class, bundle);
        }
    }

    public void scan(View view) {
        // This request code must match the 256 checked in onActivityResult, or the scan result is
        // never copied into the field.
        openActivityForResult(CaptureActivity.class, 256);
    }


    /**
     * The next step is reached with the server's data string instead of the typed serial, so
     * AddToNextActivity receives whatever the device-type endpoint returns under LOCK_JSON_KEY.
     */
    public void queryDeviceType(String deviceSn) {

        // The dialog is only configured here and is handed to BaseRequest together with the params
        // and callback.
        LoadingDialog loadingDialog = new LoadingDialog(AddDeviceActivity.this);
        loadingDialog.setMessage("验证设备序列号");
        loadingDialog.setCanceledOnTouchOutside(false);
        Map params = new HashMap<>();
        params.put("deviceSn", deviceSn);
        new BaseRequest(AddDeviceActivity.this, Request.Method.POST,
                "https://smart.lock-service.example/lock-api/api/toBApplet/deviceType", params, "json", loadingDialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                // The raw data string is logged and then forwarded unchanged, and
                // AddToNextActivity treats it as the device serial.
                Logger.log(TAG, data);
                Bundle bundle = new Bundle();
                bundle.putString(LOCK_JSON_KEY, data);
                openActivity(AddToNextActivity.class, bundle);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The server's own message is shown as-is when the request is answered with a
                // failure.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                // The exception is logged under the tag "erre", and the user only sees a generic
                // network-error toast.
                Logger.log("erre", e.toString());
                ToastUtils.showToast("网络异常");
            }
        }).execute();
    }

    /**
     * The button's state is set once from the current text, and afterTextChanged then re-checks it
     * after every edit. Any non-empty text enables Next, even fewer than 10 characters, so the
     * length rule is enforced only in addDevice.
     */
    public void bindInputWatcher() {
        if (TextUtils.isEmpty(et_device_code.getText())) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
        et_device_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_device_code.getText())) {
                    btn_next.setEnabled(false);
                } else {
                    btn_next.setEnabled(true);
                }
            }
        });
    }
}
