/*
 * Shows a lock's details on a read-only screen. The lock object arrives as a serializable extra
 * under the key "LockInfo" and is stored by initData. initView then sets the title and fills the
 * labels from it through showDeviceInfo. The status bar spacer takes the real status bar height,
 * and the bar is painted white with dark icons.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.common.log.ParseUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;

/*
 *   关于设备
 */
public class AboutLockActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;

    @InjectView(R.id.tv_title)
    TextView tv_title;

    @InjectView(R.id.tv_device_net_type)
    TextView tv_device_net_type; // 联网方式

    @InjectView(R.id.tv_device_model)
    TextView tv_device_model; // 设备型号

    @InjectView(R.id.tv_device_number)
    TextView tv_device_number;  //设备序列号

    @InjectView(R.id.tv_device_firmware)
    TextView tv_device_firmware;  //电子锁硬件固件版本

    private LockInfo lockInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_lock;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The spacer view is given the device's status bar height, which pushes the toolbar
        // content down by exactly that amount.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(params);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle extras) {
        // showDeviceInfo reads this field, so it must be set here before initView runs.
        lockInfo = (LockInfo) extras.getSerializable("LockInfo");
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
        // The title goes into this label because initImmersionBar turns off the action bar's own
        // title display.
        tv_title.setText("关于设备");
        showDeviceInfo();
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

    /**
     * 展示设备信息
     */
    private void showDeviceInfo(){
        // An empty or missing method string leaves the network type label as the layout set it.
        String method = lockInfo.getCommunicationMethod();
        if(!TextUtils.isEmpty(method)){
            // The text is parsed to an int with 0 as the fallback argument. For example, "3"
            // selects the 433 MHz string, while a number outside 0 to 5 matches no case and leaves
            // the label untouched.
            switch (ParseUtils.parseInt(method,0)) {//0、WI-FI，1、NB-LOT，2、zigbee 3、433MHZ 4、空口令 5局域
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
                    tv_device_net_type.setText(getString(R.string.lock_type_lan));
                    break;
            }
        }

        // Only a non-empty model overwrites its label; the serial number and firmware below are
        // written as given.
        String model = lockInfo.getModel();
        if(!TextUtils.isEmpty(model)){
            tv_device_model.setText(model);
        }
        tv_device_number.setText(lockInfo.getSerialNumber());
        tv_device_firmware.setText(lockInfo.getHardwareSoftware());
    }

}
