/*
 * Screen for resetting a password with a verification code; the title reads as change or forgot
 * password depending on login state, but both post the same request. Four text watchers keep the
 * submit button enabled only while phone, code, password and confirmation are all non-empty.
 * Tapping the code label validates the phone, starts a 61-second countdown and requests a code.
 * Submitting validates all fields in order and posts phone, code and new password. On success the
 * new password is saved under "changePassword" in DeviceStore, which SplashActivity consumes at
 * the next launch, and the screen finishes.
 */
package com.elvelix.lock.kks.ui.activity;

import com.github.obsessive.library.event.EventMessage;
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
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.InputValidator;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {


    /**
     * These fields are package-private because the generated ChangePwdActivity$$ViewInjector
     * assigns them directly; they are null before inject and after reset.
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
     * Holds the most recently started countdown so onDestroy can cancel it; null until the first
     * code request.
     */
    CountDownTimer countDownTimer;

    private static final String TAG = "ChangePwdActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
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
    protected void initData(Bundle savedInstanceState) {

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
    protected void initView() {
        // Both titles lead to the same form and the same request; only the heading depends on
        // login state.
        if (LockApplication.getInstance().isLoggedIn()) {
            setTitle("修改密码");
        } else {
            setTitle("忘记密码");
        }

        // Runs once before the watchers exist so the button starts disabled when the fields load
        // empty; after that, every edit recomputes it.
        updateSubmitButton();

        bindTextWatchers();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // view_bar is sized to exactly the status bar height so the content below starts under the
        // transparent status bar instead of behind it.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        // Toolbar and status bar are both transparent with dark status icons, which is why the
        // toolbar title is set to black below.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));

    }

    @Override
    protected View getAnchorView() {
        return ll_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating tv_getValid after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Click handler for the verification-code label; the View argument is unused. The phone is
     * trimmed first, and no countdown or request starts unless InputValidator accepts it.
     */
    public void sendPhoneValid(View view) {
        String phone = et_phone.getText().toString().trim();

        if (InputValidator.validateAccount(et_phone, phone)) {
            requestVerifyCode(phone);
        }
    }

    /**
     * Click handler for the submit button; the View argument is unused.
     */
    public void onCreateUser(View view) {
        submitChangePwd();
    }

    private void submitChangePwd() {

        // Unlike sendPhoneValid, these values are not trimmed before validation and sending.
        String mobile = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String code = et_password_valid.getText().toString();

        if (!validateInput(mobile, password, code)) {
            return;
        }

        requestChangePwd(mobile, password, code);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: account, then password (validated
     * together with the mobile), then an exact match with the confirmation field, then the
     * verification code. For example, "abc123" against a confirmation of "abc124" fails at the
     * equals check and shows the mismatch toast before the code is looked at.
     */
    private boolean validateInput(String mobile, String password, String code) {

        if (!InputValidator.validateAccount(et_phone, mobile)) {
            return false;
        }

        if (!InputValidator.validatePassword(et_password, mobile, password)) {
            return false;
        }

        String cpassword = et_password_confirm.getText().toString();
        if (cpassword == null || !password.equals(cpassword)) {
            ToastUtils.showToast("密码不一致请重新输入");
            return false;
        }

        if (!InputValidator.validateVerifyCode(et_password_valid, code)) {
            return false;
        }

        return true;
    }

    /**
     * Posts mobile, verifyCode and pwd through BaseRequest with a loading dialog that outside
     * touches cannot dismiss. password is final so the success callback can store it.
     */
    private void requestChangePwd(String mobile, final String password, String code) {

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("提交中...");
        loadingDialog.setCanceledOnTouchOutside(false);


        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", code);
        params.put("pwd", password);


        BaseRequest baseRequest = new BaseRequest(
                this,
                Request.Method.POST,
                "https://app.example/lock/api/toBApplet/forgetPwd",
                params,
                TAG,
                loadingDialog,
                new BaseRequest.ResultCallback() {

                    @Override
                    public void onSuccess(String code, String message, String arrayJsonData) {

                        Logger.info("lk", "  arrayJsonData:" + arrayJsonData);
                        // Storing under "changePassword" hands the new password to SplashActivity,
                        // which on the next launch moves it into "password", clears this key and
                        // opens SwitchLoginActivity.
                        DeviceStore.getInstance().putString("changePassword", password);
                        ToastUtils.showToast("修改成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String message) {

                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Transport errors get a fixed network-error toast instead of the
                        // exception text.
                        ToastUtils.showToast("网络异常");
                    }
                });

        baseRequest.execute();

    }

    private void requestVerifyCode(String mobile) {

        // The countdown starts before the request is sent and is not tied to its result, so the
        // label stays locked for the full period either way. 61000 ms with 1000 ms ticks gives
        // labels from about 60s down, because integer division truncates: 60998 ms shows "60s" and
        // 999 ms would show "0s".
        countDownTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                tv_getValid.setText((millisUntilFinished / 1000) + "s");

                // Disabling on every tick keeps the label from being tapped again while the
                // countdown runs.
                tv_getValid.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the original label text and re-enables it so a new code can be
                // requested.
                tv_getValid.setText(R.string.get_verification_code);

                tv_getValid.setEnabled(true);
            }
        }.start();

        // The signed string repeats the mobile and the type value 3 that also go into params, so
        // the two must change together or sign will no longer match them.
        String mstring = "mobile=" + mobile + "&type=3&appsecret=YOUR_APP_SECRET";

        // sign is the MD5 of that string as computed by AppUtils.md5.
        String sign = AppUtils.md5(mstring);

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", 3);
        params.put("sign", sign);


        // A null dialog means no loading indicator for this request; "recode" is its tag.
        BaseRequest baseRequest = new BaseRequest(
                this,
                Request.Method.POST,
                "https://app.example/lock/api/toBApplet/sendVerifyCode",
                params,
                "recode",
                null,
                new BaseRequest.ResultCallback() {

                    // Nothing happens on success; the countdown that is already running is the
                    // only feedback.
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
                });

        baseRequest.execute();
    }


    /**
     * Each watcher calls updateSubmitButton only after the text has changed; the before and during
     * hooks stay empty.
     */
    public void bindTextWatchers() {

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        et_password_valid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        et_password_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    /**
     * Only emptiness is checked here, so whitespace-only input still enables the button;
     * validateInput decides on submit.
     */
    private void updateSubmitButton() {

        if (TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_password_valid.getText())
                || TextUtils.isEmpty(et_password.getText()) || TextUtils.isEmpty(et_password_confirm.getText())
                ) {
            btn_submission.setEnabled(false);
        } else {
            btn_submission.setEnabled(true);
        }
    }
}
