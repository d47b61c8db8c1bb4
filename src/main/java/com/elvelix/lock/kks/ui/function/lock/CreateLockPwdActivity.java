/*
 * A form that creates an unlock password for the device given in the start extras. A radio group
 * chooses one of three validity types and shows the matching inputs: none, a use count, or a start
 * and end time. The setting button is enabled only while the password field has text.
 * submitPassword checks the password and the chosen type's inputs, then posts them to the server.
 * On success it opens LockPwdDetailActivity with the values that were entered.
 */
package com.elvelix.lock.kks.ui.function.lock;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DateUtils;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ParseUtils;
import com.common.log.ToastUtils;
import com.common.widget.Calendar.util.CalendarUtils;
import com.common.widget.dialog.datePicker.DateTimePicker;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc：新增开锁密码
 */

public class CreateLockPwdActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.et_setting_pwd)
    EditText et_setting_pwd;
    @InjectView(R.id.tv_end_time)
    TextView tv_end_time;
    @InjectView(R.id.tv_start_time)
    TextView tv_start_time;
    @InjectView(R.id.ll_start_time)
    LinearLayout ll_start_time;
    @InjectView(R.id.ll_end_time)
    LinearLayout ll_end_time;
    @InjectView(R.id.et_count)
    EditText et_count;
    @InjectView(R.id.btn_setting)
    Button btn_setting;

    /**
     * Looked up with findViewById in initView, not injected with the other views.
     */
    private RadioGroup passTypeGroup;

    /**
     * 永久
     **/
    public static final int TYPE_PERMANENT = 0;
    /**
     * 次数
     **/
    public static final int TYPE_COUNT = 1;
    /**
     * 临时
     **/
    public static final int TYPE_TEMP = 2;

    /**
     * Read from the "deviceSn" extra and sent as the deviceSn request parameter; a missing extra
     * leaves it null.
     */
    String deviceSn;
    /**
     * Only forwarded to the detail screen after a successful request.
     */
    String deviceName;
    /**
     * Starts as TYPE_PERMANENT until a radio button is checked; the check listener keeps it in
     * step with the visible inputs.
     */
    int validityPeriodType = TYPE_PERMANENT;

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params_bar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(params_bar);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void initData(Bundle args) {
        deviceSn = args.getString("deviceSn");
        deviceName = args.getString("deviceName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_lock_key;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        setTitle("开锁密码");
        passTypeGroup = (RadioGroup)findViewById(R.id.rg_pass_type);
        passTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice shows at most one container: the temp choice shows the time range,
                // the count choice shows the count field, and permanent hides both.
                if (checkedId == R.id.rb_permanent) {
                    validityPeriodType = TYPE_PERMANENT;
                    findViewById(R.id.ll_temp_container).setVisibility(View.GONE);
                    findViewById(R.id.ll_count_container).setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_temp) {
                    validityPeriodType = TYPE_TEMP;
                    findViewById(R.id.ll_temp_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_count_container).setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_count) {
                    validityPeriodType = TYPE_COUNT;
                    findViewById(R.id.ll_temp_container).setVisibility(View.GONE);
                    findViewById(R.id.ll_count_container).setVisibility(View.VISIBLE);
                }
            }
        });
        // Sets the button's starting enabled state before the click listeners are attached.
        bindPasswordWatcher();
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        switch (vid) {
            case R.id.ll_start_time:
                // The picker opens at the current start text, and the current time is passed as
                // its second date.
                String selectedDate = CalendarUtils.getCurrentTime();
                DateTimePicker.show(CreateLockPwdActivity.this, tv_start_time.getText().toString(), selectedDate, true, false, null, new DateTimePicker.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String date) {
                        String end = tv_end_time.getText().toString();
                        // When an end time is already chosen, the new start must be strictly
                        // earlier. Picking a start equal to the end is rejected and the old start
                        // is kept. Both texts are parsed with DateUtils.DATE_FORMAT.
                        if (!TextUtils.isEmpty(end)) {
                            long endTime = DateUtils.toTimestamp(end, DateUtils.DATE_FORMAT);
                            long current = DateUtils.toTimestamp(date, DateUtils.DATE_FORMAT);
                            if (endTime <= current) {
                                ToastUtils.showToast("请选择小于结束的时间！");
                                return;
                            }
                            tv_start_time.setText(date);
                        } else {
                            tv_start_time.setText(date);
                        }
                    }
                });
                break;
            case R.id.ll_end_time:
                String start = tv_start_time.getText().toString();
                // An end time needs a start first; the picker then opens at the existing end, or
                // at the start when no end is set.
                if (TextUtils.isEmpty(start)) {
                    ToastUtils.showToast("请先选择开始时间！");
                    return;
                }
                String end = tv_end_time.getText().toString();
                String selectedEnd = TextUtils.isEmpty(end) ? start : end;
                String currentEnd = CalendarUtils.getCurrentTime();
                DateTimePicker.show(CreateLockPwdActivity.this, selectedEnd, currentEnd, true, false, null, new DateTimePicker.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String date) {
                        String start = tv_start_time.getText().toString();
                        long startTime = DateUtils.toTimestamp(start, DateUtils.DATE_FORMAT);
                        long endTime = DateUtils.toTimestamp(date, DateUtils.DATE_FORMAT);
                        // The end must be strictly after the start; an equal time gets its own
                        // message and leaves tv_end_time unchanged.
                        if (endTime < startTime) {
                            ToastUtils.showToast("请选择大于开始的时间！");
                        } else if (endTime == startTime) {
                            ToastUtils.showToast("请勿选择与开始相同的时间！");
                        } else {
                            tv_end_time.setText(date);
                        }
                    }
                });
                break;
            case R.id.btn_setting:
                submitPassword();
                break;
        }
    }

    public void submitPassword() {
        String pwd = et_setting_pwd.getText().toString();
        // Only the length is checked, so "12345" is rejected and any six characters pass.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            ToastUtils.showToast(R.string.activity_open_lock_pass_hint);
            return;
        }

        // The dialog is only built here and handed to BaseRequest; a validation return below
        // leaves it unused.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("正在设置密码");
        dialog.setCanceledOnTouchOutside(false);

        final Map<String, Object> params = new HashMap<>();
        params.put("deviceSn", deviceSn);
        // orgId comes from the user info held by LockApplication.
        params.put("orgId", LockApplication.getInstance().getUserInfo().getOrgId());
        params.put("password", pwd);
        //0 永久 1 按次数 2 日历
        params.put("validityPeriodType", validityPeriodType);
        switch (validityPeriodType) {
            case TYPE_PERMANENT:
                break;
            case TYPE_COUNT:
                // ParseUtils falls back to 0, so empty or non-numeric text such as "abc" fails the
                // same check as a zero or negative count.
                int count = ParseUtils.parseInt(et_count.getText().toString(), 0);
                if (count <= 0) {
                    ToastUtils.showToast("请设置次数，并且次数大于0");
                    return;
                }
                params.put("effectiveTimes", count);
                break;
            case TYPE_TEMP:
                String start = tv_start_time.getText().toString();
                if (TextUtils.isEmpty(start)) {
                    ToastUtils.showToast("请设置开始时间");
                    return;
                }
                String end = tv_end_time.getText().toString();
                if (TextUtils.isEmpty(end)) {
                    ToastUtils.showToast("请设置结束时间");
                    return;
                }
                // Each picked time is sent with ":00" appended to the text shown in the field.
                params.put("effectiveStartDate", start + ":00");
                params.put("effectiveEndDate", end + ":00");
                break;
        }
        BaseRequest request = new BaseRequest(this, Request.Method.POST, "https://api.lockvendor.example/lock/api/toBApplet/setPwd", params, "json", dialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String responseData) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceName", deviceName);
                bundle.putString("pwd", et_setting_pwd.getText().toString());
                bundle.putString("startTime", tv_start_time.getText().toString());
                bundle.putString("endTime", tv_end_time.getText().toString());
                bundle.putString("count", et_count.getText().toString());
                bundle.putInt("type", validityPeriodType);
                openActivity(LockPwdDetailActivity.class, bundle);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // The server's message is shown as the toast text.
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onError(Exception e) {
                // The exception is only logged, and the user sees a generic network message.
                Logger.log("erre", e.toString());
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }

    /**
     * Sets the enabled state once for the current text and again after every edit. Only emptiness
     * is tested here; the six-character rule is enforced in submitPassword.
     */
    public void bindPasswordWatcher() {
        if (TextUtils.isEmpty(et_setting_pwd.getText())) {
            btn_setting.setEnabled(false);
        } else {
            btn_setting.setEnabled(true);
        }
        et_setting_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_setting_pwd.getText())) {
                    btn_setting.setEnabled(false);
                } else {
                    btn_setting.setEnabled(true);
                }
            }
        });
    }

    public void onSubmit(View view) {
    }

    @Override
    protected void onBaseEvent(EventMessage event) {
    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {
    }
}
