/*
 * Shows one lock's details from the LockInfo passed in the bundle and lets the user rename the
 * lock, open its password list or unbind it. initData has to run before initView, because
 * showLockInfo reads lockInfo to fill the labels and attach the row clicks. The name row opens the
 * rename screen with request code 258, and onActivityResult applies the returned name here and
 * passes it back to this screen's caller. Unbinding goes through a confirm dialog and then a POST
 * with a loading dialog. On success it clears the stored value for the lock's MAC, sets
 * MeFragment.firstLoad and finishes with RESULT_OK.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import com.github.obsessive.library.event.EventMessage;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ParseUtils;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 门锁设置
 */
public class LockSettingActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;

    @InjectView(R.id.ll_device_name)
    LinearLayout ll_device_name;

    @InjectView(R.id.ll_device_pwd)
    LinearLayout ll_device_pwd;

    @InjectView(R.id.ll_device_net_type)
    LinearLayout ll_device_net_type;

    @InjectView(R.id.ll_device_model)
    LinearLayout ll_device_model;

    @InjectView(R.id.ll_device_number)
    LinearLayout ll_device_number;

    @InjectView(R.id.ll_device_firmware)
    LinearLayout ll_device_firmware;

    @InjectView(R.id.tv_device_name)
    TextView tv_device_name;

    @InjectView(R.id.tv_device_pwd)
    TextView tv_device_pwd;

    @InjectView(R.id.tv_device_net_type)
    TextView tv_device_net_type;

    @InjectView(R.id.tv_device_model)
    TextView tv_device_model;

    @InjectView(R.id.tv_device_number)
    TextView tv_device_number;

    @InjectView(R.id.tv_device_firmware)
    TextView tv_device_firmware;

    @InjectView(R.id.btn_unbind)
    Button btn_unbind;

    /**
     * The lock being shown. It is set from the "LockInfo" extra and changed in place when the name
     * changes.
     */
    private LockInfo lockInfo;
    @Override
    protected boolean isSwipeBackEnabled() {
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

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sizes view_bar to the status bar height so the white toolbar sits below the status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params_view_bar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
        view_bar.setLayoutParams(params_view_bar);

        immersionBar.addViewSupportTransformColor(mToolbar,R.color.white, R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The value is cast to LockInfo. showLockInfo then uses it without a null check, so this
        // extra is required.
        lockInfo = (LockInfo) bundle.getSerializable("LockInfo");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setTitle("门锁设置");
        showLockInfo();
    }

    /**
     * The View parameter is not used. The method only asks for confirmation, and requestUnbind
     * runs only from the confirm button.
     */
    public void onSubmit(View view){
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.unbind_device));
        dialog.init();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUnbind();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showLockInfo(){

        tv_device_name.setText(lockInfo.getDeviceName());

        String communicationMethod = lockInfo.getCommunicationMethod();
        if (!TextUtils.isEmpty(communicationMethod)){
            // The parsed codes 0 to 5 each pick a network label; any other result leaves the label
            // unset.
            int locType = ParseUtils.parseInt(communicationMethod, 0);
            switch (locType){
                case 0:
                    tv_device_net_type.setText(getString(R.string.lock_type_wifi));
                    break;
                case 1:
                    tv_device_net_type.setText(getString(R.string.lock_type_nb_iot));
                    break;
                case 2:
                    tv_device_net_type.setText(getString(R.string.lock_type_zigbee));
                    break;
                case 3:
                    tv_device_net_type.setText(getString(R.string.lock_type_433mhz));
                    break;
                case 4:
                    tv_device_net_type.setText(getString(R.string.lock_type_nonet));
                    break;
                case 5:
                    tv_device_net_type.setText(getString(R.string.lock_type_bluetooth));
                    break;
                default:
                    break;
            }

        }

        // This check runs after the switch, so isBluetooth == 0 overrides the label. For example,
        // method "1" with isBluetooth 0 ends up showing Bluetooth.
        if (lockInfo.getIsBluetooth() == 0)
            tv_device_net_type.setText(getString(R.string.lock_type_bluetooth));

        String model = lockInfo.getModel();
        // An empty model leaves the label as it is. Serial and firmware are set without such a
        // check.
        if (!TextUtils.isEmpty(model))
            tv_device_model.setText(model);
        tv_device_number.setText(lockInfo.getSerialNumber());
        tv_device_firmware.setText(lockInfo.getHardwareSoftware());

        ll_device_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The serial goes under "deviceSn", the key that LockPwdManageActivity.initData
                // reads.
                bundle.putString("deviceSn", lockInfo.getSerialNumber());
                bundle.putSerializable("LockInfo",lockInfo);
                openActivity(LockPwdManageActivity.class, bundle);
            }
        });

        ll_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("deviceSn", lockInfo.getSerialNumber());
                bundle.putString("deviceName", lockInfo.getDeviceName());
                // 258 is the request code that onActivityResult checks to pick up the rename
                // result.
                openActivityForResult(UpdateLockNameActivity.class, 258,bundle);

            }
        });

    }

    /**
     * 解除绑定
     */
    public void requestUnbind(){
        // The dialog is handed to BaseRequest. Touches outside are ignored so it cannot be
        // dismissed mid-request.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("正在解绑...");
        dialog.setCanceledOnTouchOutside(false);
        Map<String,Object> params = new HashMap<>();
        params.put("deviceSn",lockInfo.getSerialNumber());
        // Posts only the serial with the tag "json", and passes the loading dialog to BaseRequest.
        new BaseRequest(this, Request.Method.POST, "https://api.lockvendor.example/lock-service/api/toBApplet/deviceUnbinding",
                params, "json", dialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String contents) {
                // Clears the stored value kept under the lock's MAC and sets the static
                // MeFragment.firstLoad flag to true. It then returns RESULT_OK and closes this
                // screen.
                DeviceStore.getInstance().putString(lockInfo.getMac(),"");
                MeFragment.firstLoad=true;
                ToastUtils.showToast("解绑成功");
                LockSettingActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String error) {
                // On failure only the message is shown, and the activity stays open.
                ToastUtils.showToast(error);
            }

            @Override
            public void onError(Exception ex) {
                Logger.error("erre",ex.toString());
                ToastUtils.showToast("网络异常");
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a rename, the new name is shown here and RESULT_OK is set with the rename's data, so
        // the caller sees the change (and the new name) even if the user just backs out.
        if(258 == requestCode
                && RESULT_OK == resultCode){
            String deviceName = data.getStringExtra("deviceName");
            tv_device_name.setText(deviceName);
            // lockInfo is updated as well, so a second rename is handed the new name as
            // "deviceName".
            lockInfo.setDeviceName(deviceName);
            setResult(RESULT_OK, data);
        }


    }
}
