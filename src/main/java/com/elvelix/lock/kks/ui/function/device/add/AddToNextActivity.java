/*
 * Second step of adding a lock: it takes the serial passed from AddDeviceActivity, asks for a
 * device name, and posts both with the user's organisation id to an add-device endpoint. initData
 * fills the Device instance with the serial and sets communication method 4, which initView reads
 * to hide the admin-password section and submitDevice reads to decide whether to require and send
 * a password. On success the activity disables the add button, sets static flags on MeFragment and
 * MainActivity, and finishes. giveUpEnabled decides whether the toolbar's up button asks for
 * confirmation before leaving.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.Device;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class AddToNextActivity extends BaseActivity {
    @InjectView(R.id.et_admin_pwd)
    EditText et_admin_pwd;

    @InjectView(R.id.et_device_name)
    EditText et_device_name;

    @InjectView(R.id.btn_add)
    Button btn_add;

    @InjectView(R.id.view_bar)
    View view_bar;

    @InjectView(R.id.ll_nb_lock)
    LinearLayout ll_nb_lock;

    @InjectView(R.id.tv_msg)
    TextView tv_msg;


    /**
     * device carries the serial and communication method from initData to initView and
     * submitDevice.
     */
    private Device device = new Device();
    /**
     * This stays true until a submission succeeds, and while it is true the up button opens the
     * give-up confirmation.
     */
    private boolean giveUpEnabled = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_next;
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
        // The serial is read under AddDeviceActivity.LOCK_JSON_KEY, the key both of that
        // activity's paths write.
        String deviceSn = savedInstanceState.getString(AddDeviceActivity.LOCK_JSON_KEY);
        device.setDeviceSn(deviceSn);
        // With method 4, initView hides ll_nb_lock and submitDevice adds no managerPwd to the
        // request.
        device.setCommunicationMethod(4);
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle("添加智能锁");
        // The watchers are bound before the password section's visibility is decided.
        bindInputWatchers();

        // The admin password section is only shown for communication method 1
        int type = device.getCommunicationMethod();
        // Values other than 1 and 4 leave ll_nb_lock with whatever visibility the layout gives it.
        switch (type) {
            case 1:
                ll_nb_lock.setVisibility(View.VISIBLE);
                break;
            case 4:
                ll_nb_lock.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The placeholder view takes the status-bar height so content starts below the transparent
        // status bar.
        int statusbarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
        view_bar.setLayoutParams(params);
        immersionBar
                .addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        // The toolbar is installed as the action bar first, so the following getSupportActionBar
        // calls configure mToolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog only intercepts the up button while giveUpEnabled is true. After a successful
        // submit, or for any other item, the base class handles the click.
        if (item.getItemId() == android.R.id.home && giveUpEnabled) {
            final ConfirmDialog cd = new ConfirmDialog(AddToNextActivity.this);
            cd.setMessage(getString(R.string.give_up_msg));
            cd.init();
            // Confirming runs onBackPressed to leave the screen and then dismisses the dialog.
            cd.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    cd.dismiss();
                }
            });
            cd.show();
            // Returning true consumes the up click, so the base class does not also navigate.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void scan(View view) {
    }

    public void addDevice(View view) {
        submitDevice();
    }

    /**
     * Checks run before any request is sent. An empty name stops here, and for method 1 a password
     * check follows. Any early return means no request and no dialog use.
     */
    public void submitDevice() {
        String deviceName = et_device_name.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showToast("请给设备命名");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(AddToNextActivity.this);
        loadingDialog.setMessage("正在提交...");
        loadingDialog.setCanceledOnTouchOutside(false);
        Map params = new HashMap<>();
        params.put("deviceSn", device.getDeviceSn());
        // The organisation id comes from the user info held by LockApplication.
        params.put("orgId", LockApplication.getInstance().getUserInfo().getOrgId());
        params.put("deviceName", deviceName);
        final int communicationMethod = device.getCommunicationMethod();
        switch (communicationMethod) {
            case 1:
                String pwd = et_admin_pwd.getText().toString();
                // An admin password shorter than 6 characters is rejected, so "12345" is refused
                // while "123456" is sent as managerPwd.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                    ToastUtils.showToast("请正确输入管理员密码");
                    return;
                } else {
                    params.put("managerPwd", pwd);
                }
                break;
            default:
                break;
        }

        new BaseRequest(AddToNextActivity.this, Request.Method.POST, "https://smart.lock-service.example/lock-api/api/toBApplet/addDevice", params,
                "json", loadingDialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                // Clearing giveUpEnabled and disabling btn_add stop a second submission and the
                // give-up prompt before finish() runs.
                giveUpEnabled = false;
                btn_add.setEnabled(false);
                // Static flags on MeFragment and MainActivity are set before finish(), so they are
                // already in place when this activity closes.
                MeFragment.firstLoad = true;
                tv_msg.setVisibility(View.GONE);
                ToastUtils.showToast("添加成功");
                MainActivity.resultFlag = 1;
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                // The server's message is shown as-is when the add request is answered with a
                // failure.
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
     * At first the button is enabled only when both fields have text. After that, each watcher
     * re-evaluates btn_add from its own field alone, so the state follows whichever field was
     * edited last.
     */
    public void bindInputWatchers() {
        if (TextUtils.isEmpty(et_admin_pwd.getText()) || TextUtils.isEmpty(et_device_name.getText())) {
            btn_add.setEnabled(false);
        } else {
            btn_add.setEnabled(true);
        }
        et_admin_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_admin_pwd.getText())) {
                    btn_add.setEnabled(false);
                } else {
                    btn_add.setEnabled(true);
                }
            }
        });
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
                    btn_add.setEnabled(false);
                } else {
                    btn_add.setEnabled(true);
                }
            }
        });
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


}
