/*
 * Offers three ways to share a lock, each picked by tapping a row: a one-time key, a time-limited
 * key and a temporary lock screen. The first two need an admin password stored locally under the
 * lock's MAC. If none is stored, a confirm dialog sends the user to CheckBlePwdActivity instead. A
 * one-time key is created here by posting the password and sharer to the server, and the returned
 * qrCodeSn goes to ShareDifferentTypeKeyActivity with type 1. A time-limited key opens
 * ShareTimeKeyActivity with the lock info, and the temporary option opens TempLockActivity with no
 * checks or extras.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.CheckBlePwdActivity;
import com.elvelix.lock.kks.ui.function.lock.temp.TempLockActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLockKeyActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.rl_only_lock)
    RelativeLayout rl_only_lock;
    @InjectView(R.id.rl_time_lock)
    RelativeLayout rl_time_lock;
    @InjectView(R.id.rl_temp_lock)
    RelativeLayout rl_temp_lock;

    /**
     * Read from the launch arguments. Every tap on the first two rows reads it, so it must be
     * present.
     */
    private LockInfo lockInfo;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // the placeholder view takes the status bar's height
        int height = DisplayUtils.getStatusBarHeight(this);
        // LinearLayout params are used here, so view_bar's parent must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        view_bar.setLayoutParams(layoutParams);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        // The getSupportActionBar calls below read the toolbar registered here.
        setSupportActionBar(mToolbar);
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
        return R.layout.activity_share_key;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle arguments) {
        // The same object is put into the bundles for the next screens.
        lockInfo = (LockInfo) arguments.getSerializable("LockInfo");
    }

    @Override
    protected void initView() {
        setTitle("分享钥匙");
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super still runs after onBackPressed, so the base class also sees the home item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.rl_only_lock, R.id.rl_time_lock, R.id.rl_temp_lock})
    public void onClick(View view) {
        if (view.getId() == R.id.rl_only_lock) {
            // The password is looked up under the lock's MAC address. An empty or missing entry
            // leads to the verification dialog.
            String pwd = DeviceStore.getInstance().getString(lockInfo.getMac());
            if (TextUtils.isEmpty(pwd)) {
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.init();
                dialog.setMessage("为了分享钥匙的安全性,需验证管理员密码!");
                // After confirming, the user verifies the password on another screen. Nothing here
                // continues the share afterwards, so the row has to be tapped again.
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle data = new Bundle();
                        data.putSerializable("LockInfo", lockInfo);
                        openActivity(CheckBlePwdActivity.class, data);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                requestShareKey(pwd);
            }
        } else if (view.getId() == R.id.rl_time_lock) {
            // Same check as the one-time row, but a stored password is not passed on.
            // ShareTimeKeyActivity receives only the lock info.
            String pwd = DeviceStore.getInstance().getString(lockInfo.getMac());
            if (TextUtils.isEmpty(pwd)) {
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.init();
                dialog.setMessage("为了分享钥匙的安全性,需验证管理员密码!");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle data = new Bundle();
                        data.putSerializable("LockInfo", lockInfo);
                        openActivity(CheckBlePwdActivity.class, data);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Bundle data = new Bundle();
                data.putSerializable("LockInfo", lockInfo);
                openActivity(ShareTimeKeyActivity.class, data);
            }
        } else if (view.getId() == R.id.rl_temp_lock) {
            // The temporary option has no password check and passes no extras.
            openActivity(TempLockActivity.class);
        }
    }

    /**
     * Posts the sharer's id and name, the stored password as authInfo, the lock serial and
     * validity type 1. On success it opens the QR screen; on failure it only shows a toast.
     */
    public void requestShareKey(final String pwd) {

        String deviceSn = lockInfo.getSerialNumber();
        Map<String, Object> params = new HashMap<>();
        params.put("fromUserId", LockApplication.getInstance().getUserInfo().getUserId());
        params.put("fromUserName", LockApplication.getInstance().getUserInfo().getUserName());
        params.put("authInfo", pwd);
        params.put("deviceSn", deviceSn);
        // Validity type 1 here matches the type 1 passed to the next screen, which selects the
        // one-time layout.
        params.put("validityPeriodType", 1);

        // null is passed where UpdateLockNameActivity passes its loading dialog.
        BaseRequest request = new BaseRequest(context, Request.Method.POST, "https://smart.lockvendor.example/lock-api/api/toBApplet/saveShareKey", params, "json", null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String data) {
                String qrCodeSn = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    qrCodeSn = jsonObject.getString("qrCodeSn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only type, name and qrCodeSn are sent. Type 1 shows a fixed count of 1, so the
                // next screen needs no count or times.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("deviceName", lockInfo.getDeviceName());
                bundle.putString("qrCodeSn", qrCodeSn);
                openActivity(ShareDifferentTypeKeyActivity.class, bundle);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }
}
