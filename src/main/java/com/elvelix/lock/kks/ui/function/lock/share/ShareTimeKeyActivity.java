/*
 * Lets the user pick a start and end time for a shared lock key and registers that key with a
 * server. The lock arrives in initData as a serialized LockInfo, which later supplies its MAC,
 * serial number and name. Each time row opens a date-time picker, and the chosen text is written
 * into the matching TextView only while start stays strictly before end. The submit button reads
 * those texts back and gets an authorization string, either from DeviceStore or by hashing an
 * admin password typed into a dialog, then calls saveShareKey. A successful response opens
 * ShareDifferentTypeKeyActivity with the returned qrCodeSn and both time strings.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.common.log.DateUtils;
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.ToastUtils;
import com.common.widget.Calendar.util.CalendarUtils;
import com.common.widget.dialog.datePicker.DateTimePicker;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTimeKeyActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_end_time)
    TextView tv_end_time;
    @InjectView(R.id.tv_start_time)
    TextView tv_start_time;
    @InjectView(R.id.ll_start_time)
    LinearLayout ll_start_time;
    @InjectView(R.id.ll_end_time)
    LinearLayout ll_end_time;
    @InjectView(R.id.btn_submit)
    Button btn_submit;
    /**
     * Set once in initData and needed before any submit, since both the auth lookup and
     * saveShareKey dereference it.
     */
    private LockInfo lockInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_time_key;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The lock is read from the "LockInfo" key of the bundle passed to initData; if that entry
        // is missing, lockInfo stays null.
        lockInfo = (LockInfo) savedInstanceState.getSerializable("LockInfo");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // 添加 statusBar 高度
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        // view_bar is resized to the status bar height so that the toolbar sits below the
        // transparent status bar instead of under it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        // setSupportActionBar must run before the getSupportActionBar calls below, which configure
        // the action bar taken from mToolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key; super is still called afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("分享钥匙");
    }

    @OnClick({R.id.btn_submit, R.id.ll_start_time, R.id.ll_end_time})
    public void onClick(View v) {
        // The three clickable views share this handler and are told apart by id.
        if (v.getId() == R.id.btn_submit) {
            // The TextViews hold the only copy of the chosen times, so validation and the request
            // both read them back as text.
            final String startTime = tv_start_time.getText().toString();
            if (TextUtils.isEmpty(startTime)) {
                ToastUtils.showToast("请设置开始时间");
                return;
            }
            final String endTime = tv_end_time.getText().toString();
            if (TextUtils.isEmpty(endTime)) {
                ToastUtils.showToast("请设置结束时间");
                return;
            }
            // A stored auth string keyed by the lock's MAC skips the password dialog; when none is
            // stored, the admin password is asked for and hashed instead.
            String authInfo = DeviceStore.getInstance().getString(lockInfo.getMac());
            if (TextUtils.isEmpty(authInfo)) {
                View rootView = LayoutInflater.from(this).inflate(R.layout.view_dialog_edit, null);

                final EditText et_admin_pwd = ButterKnife.findById(rootView, R.id.et_admin_pwd);
                final ConfirmDialog dialog = new ConfirmDialog(this);
                // Touch-outside and back cannot close the dialog, so it closes only through its
                // buttons; the confirm path dismisses it only after a non-empty password has been
                // sent.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // 在dialog设置自定义view
                dialog.setCustomView(rootView);
                dialog.showNegativeButton();
                dialog.showPositiveButton();
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String adminPass = et_admin_pwd.getText().toString();
                        if (TextUtils.isEmpty(adminPass)) {
                            ToastUtils.showToast(R.string.activity_temp_lock_pass_hint);
                            return;
                        }

                        // The hash takes the place of the stored auth string, so saveShareKey
                        // receives the same kind of value on both paths.
                        String shareCode = LockProtocol.hashPassword(adminPass);
                        saveShareKey(startTime, endTime, shareCode);
                        dialog.dismiss();

                    }
                });
                dialog.show();
            } else {
                saveShareKey(startTime, endTime, authInfo);
            }
        } else if (v.getId() == R.id.ll_start_time) {
            String curTime = CalendarUtils.getCurrentTime();
            String startTime = tv_start_time.getText().toString();
            // The picker opens on the current start text and also receives the current time; the
            // chosen value is then checked against the end time below.
            DateTimePicker.show(this, startTime, curTime, true, false, null, new DateTimePicker.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(String timeStr) {
                    String endTime = tv_end_time.getText().toString();
                    if (!TextUtils.isEmpty(endTime)) {
                        long endLong = DateUtils.toTimestamp(endTime, DateUtils.TIME_PATTERN);
                        long startLong = DateUtils.toTimestamp(timeStr, DateUtils.TIME_PATTERN);
                        // Start must be strictly earlier than end: with an end of 10:00, choosing
                        // 10:00 or later is rejected and the old start is kept.
                        if (endLong <= startLong) {
                            ToastUtils.showToast("请选择小于结束的时间！");
                            return;
                        } else {
                            tv_start_time.setText(timeStr);
                        }
                    } else {
                        tv_start_time.setText(timeStr);
                    }
                }
            });
        } else if (v.getId() == R.id.ll_end_time) {
            String start = tv_start_time.getText().toString();
            // An end time can only be picked after a start exists, because the check below
            // converts the start text to a timestamp.
            if (TextUtils.isEmpty(start)) {
                ToastUtils.showToast("请先选择开始时间！");
                return;
            } else {
                String end = tv_end_time.getText().toString();
                String defaultTime;
                // The picker opens on the existing end time, or on the start time when no end has
                // been chosen yet.
                if (!TextUtils.isEmpty(end)) {
                    defaultTime = end;
                } else {
                    defaultTime = start;
                }
                String maxTimeStr = CalendarUtils.getCurrentTime();
                DateTimePicker.show(this, defaultTime, maxTimeStr, true, false, null, new DateTimePicker.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String timeStr) {
                        String startTimeStr = tv_start_time.getText().toString();
                        long start = DateUtils.toTimestamp(startTimeStr, DateUtils.TIME_PATTERN);
                        long end = DateUtils.toTimestamp(timeStr, DateUtils.TIME_PATTERN);
                        // Earlier and equal times get separate messages; only a strictly later
                        // time is written to tv_end_time.
                        if (end < start) {
                            ToastUtils.showToast("请选择大于开始的时间！");
                        } else if (end == start) {
                            ToastUtils.showToast("请勿选择与开始相同的时间！");
                        } else {
                            tv_end_time.setText(timeStr);
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void onBaseEvent(EventMessage msg) {

    }

    /**
     * Sends the share key to the server and, on success, moves to the screen that presents it.
     */
    public void saveShareKey(final String startTime, final String endTime, String authInfo) {

        String sn = lockInfo.getSerialNumber();

        Map<String, Object> params = new HashMap<>();
        // The sender's id and name come from the logged-in user held by LockApplication.
        params.put("fromUserId", LockApplication.getInstance().getUserInfo().getUserId());
        params.put("fromUserName", LockApplication.getInstance().getUserInfo().getUserName());
        params.put("authInfo", authInfo);

        params.put("deviceSn", sn);
        params.put("validityPeriodType", 2);
        // Both times are converted with DateUtils.TIME_PATTERN, the same pattern used when the
        // picker results were compared, so the displayed strings must keep that format.
        params.put("effectiveStartDate", DateUtils.toTimestamp(startTime, DateUtils.TIME_PATTERN));
        params.put("effectiveEndDate", DateUtils.toTimestamp(endTime, DateUtils.TIME_PATTERN));

        // The request is a POST that sends the params with the "json" argument; all three outcomes
        // are handled in the callback below.
        BaseRequest request = new BaseRequest(context, Request.Method.POST,
                "https://lock.example/smart-lock/api/toBApplet/saveShareKey",
                params, "json", null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String response) {

                // If response is not JSON or lacks qrCodeSn, the exception is only printed and the
                // next screen still opens with an empty qrCodeSn.
                String qrCodeSn = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    qrCodeSn = jsonObject.getString("qrCodeSn");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                Bundle bundle = new Bundle();
                // The next screen receives the device name, the code and the original time strings
                // rather than the timestamps.
                bundle.putInt("type", 2);
                bundle.putString("deviceName", lockInfo.getDeviceName());
                bundle.putString("qrCodeSn", qrCodeSn);
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);

                openActivity(ShareDifferentTypeKeyActivity.class, bundle);
            }

            @Override
            public void onFailure(String errorCode, String error) {
                // onFailure shows the error text supplied with the failure, while onError shows a
                // fixed network-error toast.
                ToastUtils.showToast(error);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }
}
