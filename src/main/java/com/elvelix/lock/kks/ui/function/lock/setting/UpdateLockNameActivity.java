/*
 * Lets the user rename one lock. The old name and serial number come in the launch arguments, the
 * name is prefilled for editing, and tapping the button posts the serial number and new name to
 * the server. A text watcher keeps the button enabled only while the field holds text. On success
 * the activity returns RESULT_OK with the new name under deviceName and closes; a failure or error
 * only shows a toast and leaves the screen open.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateLockNameActivity extends BaseActivity {

    @InjectView(R.id.et_device_name)
    EditText et_device_name;
    @InjectView(R.id.btn_update)
    Button btn_update;
    @InjectView(R.id.view_bar)
    View view_bar;

    public static final String LOCK_JSON_KEY = "lock_json";

    /**
     * Serial number sent as deviceSn in the rename request. It is read once in initData.
     */
    private String deviceSn;
    /**
     * Name from the launch arguments. It is used only to prefill the edit field.
     */
    private String deviceName;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // the placeholder view takes the status bar's height
        int height = DisplayUtils.getStatusBarHeight(this);
        // LinearLayout params only fit when view_bar's parent is a LinearLayout. The height equals
        // the status bar, so the content below starts under it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        view_bar.setLayoutParams(layoutParams);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context,R.color.black));
    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_lock_name;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle arguments) {
        // Either key may be absent and give null. A null name leaves the field empty, so the
        // button starts disabled.
        deviceName = arguments.getString("deviceName");
        deviceSn = arguments.getString("deviceSn");

    }

    @Override
    protected void initView() {
        setTitle("修改设备名称");
        et_device_name.setText(deviceName);
        // This must run after setText. The initial enabled state is computed from the text already
        // there, and the watcher added afterwards never sees the prefill.
        setupNameWatcher();
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDeviceName();
            }
        });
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
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }


    public void updateDeviceName() {

        // The text is not trimmed. A name of only spaces, such as "  " with length 2, passes the
        // empty check and is sent as is.
        final String name = et_device_name.getText().toString();
        // This is a second guard besides the disabled button. An empty name stops here before any
        // request is built.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入设备名称");
            return;
        }

        // The dialog is handed to BaseRequest rather than shown here. Touching outside it does not
        // close it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在修改...");
        loadingDialog.setCanceledOnTouchOutside(false);

        Map<String, String> params = new HashMap<>();
        params.put("deviceSn", deviceSn);
        params.put("deviceName", name);


        new BaseRequest(UpdateLockNameActivity.this, Request.Method.POST, "https://smart.lockvendor.example/lock-api/api/toBApplet/modifyDevice",
                params, "json", loadingDialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String response) {
                ToastUtils.showToast("修改成功");

                // The caller reads the new name from the result intent under deviceName. The
                // launch intent is reused, so its other extras are returned too.
                Bundle bundle = new Bundle();
                bundle.putString("deviceName",name);
                UpdateLockNameActivity.this.setResult(RESULT_OK, getIntent().putExtras(bundle));
                UpdateLockNameActivity.this.finish();

            }

            @Override
            public void onFailure(String code, String msg) {
                // The screen stays open with the typed name, so the user can tap again to retry.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                Logger.log("erre", e.toString());
                ToastUtils.showToast("网络异常");

            }
        }).execute();

    }


    /**
     * Empty text disables the button and any text enables it. afterTextChanged repeats the same
     * check on every edit; for example, deleting the last character disables the button.
     */
    public void setupNameWatcher() {
        if (TextUtils.isEmpty(et_device_name.getText())) {
            btn_update.setEnabled(false);
        } else {
            btn_update.setEnabled(true);
        }
        et_device_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_device_name.getText())) {
                    btn_update.setEnabled(false);
                } else {
                    btn_update.setEnabled(true);
                }
            }
        });
    }


}
