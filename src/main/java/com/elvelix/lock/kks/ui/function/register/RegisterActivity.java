/*
 * Runs the sign-up screen. One TextWatcher on the four inputs enables submit only while none is
 * empty. Requesting a code starts a 61-second countdown and posts a signed sendVerifyCode request.
 * Submitting checks phone, password, matching confirmation and code in that order, then posts
 * register. A successful registration closes the page. Server failures toast the server message
 * and exceptions toast a network error.
 */
package com.elvelix.lock.kks.ui.function.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DisplayUtils;
import com.common.log.InputValidator;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号、验证码（sendVerifyCode type 1）、密码和确认密码，提交 register 后回到上一页去登录。
 */
public class RegisterActivity extends BaseActivity {

    /**
     * These fields are assigned by RegisterActivity$$ViewInjector, so they stay package-visible
     * and non-final.
     */
    @InjectView(R.id.ll_register)
    RelativeLayout ll_register;
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.et_phone)
    EditText et_phone;
    @InjectView(R.id.tv_getValid)
    TextView tv_getValid;
    @InjectView(R.id.et_password_valid)
    EditText et_password_valid;
    @InjectView(R.id.et_password)
    EditText et_password;
    @InjectView(R.id.et_password_confirm)
    EditText et_password_confirm;
    @InjectView(R.id.btn_submission)
    Button btn_submission;

    /**
     * Only the latest timer is kept. onDestroy cancels it so no tick touches views of a destroyed
     * activity.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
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
    protected void initData(Bundle extras) {

    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected View getAnchorView() {
        return ll_register;
    }

    @Override
    protected void initView() {
        setTitle("注册");

        // Called once before the watcher is attached, so the button state matches the fields'
        // initial text before any edit.
        updateSubmitButton();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One shared watcher: an edit in any of the four fields re-evaluates all four.
                updateSubmitButton();
            }
        };
        et_phone.addTextChangedListener(watcher);
        et_password_valid.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);
        et_password_confirm.addTextChangedListener(watcher);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // view_bar is sized to the status bar height, so the content below it sits clear of the
        // status bar made transparent just after.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        // Toolbar and status bar are both transparent with dark status-bar icons, and the title
        // colour is set to black to match them.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent).statusBarDarkFont(true).init();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void sendPhoneValid(View view) {
        String phone = et_phone.getText().toString().trim();

        // No request is sent and no countdown starts unless validateAccount accepts the number;
        // the EditText is passed in alongside the text.
        if (InputValidator.validateAccount(et_phone, phone)) {
            requestVerifyCode(phone);
        }
    }

    public void onCreateUser(View view) {
        String mobile = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String code = et_password_valid.getText().toString();

        // The checks stop at the first failure, so only one problem is reported per tap. The
        // password check also receives the phone number.
        if (!InputValidator.validateAccount(et_phone, mobile)) {
            return;
        }
        if (!InputValidator.validatePassword(et_password, mobile, password)) {
            return;
        }
        // The confirmation is compared exactly, with case and spaces, to the password.
        if (!password.equals(et_password_confirm.getText().toString())) {
            ToastUtils.showToast("密码不一致请重新输入");
            return;
        }
        if (!InputValidator.validateVerifyCode(et_password_valid, code)) {
            return;
        }

        requestRegister(mobile, password, code);
    }

    private void requestRegister(String mobile, String password, String code) {
        // The dialog is handed to BaseRequest rather than shown here.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("提交中...");
        loadingDialog.setCanceledOnTouchOutside(false);

        // The server field names are mobile, verifyCode and pwd, and the values are sent exactly
        // as read above.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", code);
        params.put("pwd", password);

        new BaseRequest(this, Request.Method.POST, "https://app.example/lock/api/toBApplet/register", params, "recode", loadingDialog,
                new BaseRequest.ResultCallback() {

                    @Override
                    public void onSuccess(String code, String message, String arrayJsonData) {
                        ToastUtils.showToast("注册成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast("网络异常");
                    }
                }).execute();
    }

    private void requestVerifyCode(String mobile) {

        // The countdown runs 61000 ms with 1000 ms ticks, and the first tick fires at start(). The
        // shown seconds use integer division, so 60950 ms left shows 60s. onFinish restores the
        // label and re-enables tv_getValid. The countdown starts before the request is sent.
        countDownTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getValid.setText((millisUntilFinished / 1000) + "s");
                // Disabling on every tick keeps tv_getValid disabled for the whole countdown.
                tv_getValid.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_getValid.setText(R.string.get_verification_code);
                tv_getValid.setEnabled(true);
            }
        }.start();

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", 1);
        // sign is the md5 of a query-style string of mobile and type followed by the app secret.
        // The type written in that string must stay equal to the type parameter (1), or the
        // signature covers different values than those sent.
        params.put("sign", AppUtils.md5("mobile=" + mobile + "&type=1&appsecret=YOUR_APP_SECRET"));

        // This request has no loading dialog, and success does nothing here because the countdown
        // is already running.
        new BaseRequest(this, Request.Method.POST, "https://app.example/lock/api/toBApplet/sendVerifyCode", params, "recode", null,
                new BaseRequest.ResultCallback() {

                    @Override
                    public void onSuccess(String code, String message, String arrayJsonData) {

                    }

                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast("网络异常");
                    }
                }).execute();
    }

    private void updateSubmitButton() {
        // Only emptiness is checked here, and format and match checks wait for submit. Text of
        // spaces alone counts as non-empty.
        btn_submission.setEnabled(!(TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_password_valid.getText())
                || TextUtils.isEmpty(et_password.getText()) || TextUtils.isEmpty(et_password_confirm.getText())));
    }
}
