/*
 * Runs the login screen, which signs a user in with a phone number plus either a password or an
 * SMS verification code. The loginType field is the shared mode (1 password, 2 code).
 * swichAccountBtn sets it and swaps the visible input rows, text watchers keep the login button's
 * enabled state in step with the inputs, and attemptLogin uses the mode to pick a validator before
 * doLogin posts the request. On success the returned user data and token go into DeviceStore and
 * the screen moves on to MainActivity, and restoreSavedPhone reads the stored phone back next
 * time. sendVerifyCode starts a 61-second resend countdown, which onDestroy cancels.
 */
package com.elvelix.lock.kks.ui.function.login;

import android.graphics.Color;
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
import android.widget.LinearLayout;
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
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.UserInfo;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.mvp.MVPBaseActivity;
import com.elvelix.lock.kks.ui.activity.ChangePwdActivity;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs this view with LoginPresenterImpl through MVPBaseActivity; that presenter's shown body
 * adds nothing, so the login flow itself lives in this activity.
 */
public class LoginActivity extends MVPBaseActivity<LoginContract.LoginView,LoginPresenterImpl> implements LoginContract.LoginView {
    public static final String TAG = "LoginActivity";
    //------------------------------------------------------------------------------Inject
    @InjectView(R.id.view_bar) View view_bar;
    @InjectView(R.id.et_phone) EditText et_phone;
    @InjectView(R.id.et_password) EditText et_password;
    @InjectView(R.id.et_password_valid) EditText et_password_valid;
    @InjectView(R.id.tv_getValid) TextView tv_getValid;
    @InjectView(R.id.ll_recode)LinearLayout ll_recode;
    @InjectView(R.id.ll_pwd)LinearLayout ll_pwd;
    @InjectView(R.id.tv_forget_pwd)TextView tv_forget_pwd;
    @InjectView(R.id.rb_account_login) TextView rb_account_login;
    @InjectView(R.id.rb_message_login) TextView rb_message_login;
    @InjectView(R.id.btn_login) Button btn_login;


    //------------------------------------------------------------------------------Field
    CountDownTimer countDownTimer;

    // 1 = password login, 2 = verification code login
    int loginType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // view_bar works as a spacer: giving it exactly the status bar's height in RelativeLayout
        // params pushes the rest of the layout below the transparent status bar set up next.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(lp);

        // Toolbar and status bar are both made transparent with light (non-dark) status icons so
        // the background shows through; init applies the chained settings, and the title text is
        // then set to white to stay readable.
        immersionBar
                .addViewSupportTransformColor(mToolbar,R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle(R.string.activity_splash_login);

        // Order matters here. The saved phone is restored before the button state is computed, so
        // a remembered phone alone still leaves the button disabled until a password is typed. The
        // watchers are bound afterwards, so this setText does not fire them.
        restoreSavedPhone();
        updateLoginButton();

        bindInputWatchers();

        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(ChangePwdActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle data) {

    }

    @Override
    protected void onBaseEvent(EventMessage msg) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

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
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish callbacks from touching tv_getValid after
        // the screen is destroyed; nulling the field drops the reference to the finished timer.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Click handler for the two mode tabs: rb_account_login selects password mode 1, and any other
     * view selects code mode 2. Each branch restyles the tabs as a checked/default pair, shows
     * only the input row for that mode, and recomputes the login button from the fields that mode
     * needs.
     */
    public void swichAccountBtn(View v) {
        if (v.getId() == R.id.rb_account_login) {
            rb_account_login.setBackgroundResource(R.drawable.login_left_checked);
            rb_account_login.setTextColor(Color.WHITE);
            rb_message_login.setBackgroundResource(R.drawable.login_right_default);
            rb_message_login.setTextColor(ContextCompat.getColor(this, R.color.app_color));
            ll_recode.setVisibility(View.GONE);
            ll_pwd.setVisibility(View.VISIBLE);
            tv_forget_pwd.setVisibility(View.VISIBLE);
            loginType = 1;

            updateLoginButton();
        } else {
            rb_message_login.setBackgroundResource(R.drawable.login_right_checked);
            rb_message_login.setTextColor(Color.WHITE);
            rb_account_login.setBackgroundResource(R.drawable.login_left_default);
            rb_account_login.setTextColor(ContextCompat.getColor(this, R.color.app_color));
            // INVISIBLE rather than GONE keeps the forgot-password link's space, so the
            // surrounding layout does not shift when switching modes.
            tv_forget_pwd.setVisibility(View.INVISIBLE);
            ll_recode.setVisibility(View.VISIBLE);
            ll_pwd.setVisibility(View.GONE);
            loginType = 2;
            // In code mode the button depends on phone and code instead of the password. For
            // example, a filled phone with an empty code leaves the button disabled.
            if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_password_valid.getText())) {
                btn_login.setEnabled(true);
            } else {
                btn_login.setEnabled(false);
            }
        }

    }

    public void sendPhoneValid(View v) {
        String phone = et_phone.getText().toString().trim();
        // Only a phone that passes validateAccount (after trimming) starts the countdown and the
        // code request; on failure nothing is sent.
        if (InputValidator.validateAccount(et_phone, phone)) {
            sendVerifyCode(phone);
        }
    }

    public void onLogin(View view) {
        attemptLogin();
    }

    private void attemptLogin() {
        // Mode 1 passes an empty verifyCode and mode 2 the typed code. Each branch returns before
        // any request when its validator rejects the input.
        if (loginType == 1) {
            if (!validateAccountInput()) {
                return;
            }
            doLogin("");
        } else {
            if (!validateMessageInput()) {
                return;
            }
            doLogin(et_password_valid.getText().toString());
        }

    }

    /**
     * Returns false at the first failing check, so the password is only checked once the phone has
     * passed.
     */
    private boolean validateAccountInput() {
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();
        if (!InputValidator.validateAccount(et_phone,phone)) {
            return false;
        }
        if (!InputValidator.validatePassword(et_password_valid,phone, password)) {
            return false;
        }

        return true;
    }

    /**
     * Same early-return pattern as the account check, but the second check applies to the
     * verification code field.
     */
    private  boolean validateMessageInput()
    {
        String phone = et_phone.getText().toString();
        String verifyCode = et_password_valid.getText().toString();
        if (!InputValidator.validateAccount(et_phone,phone)) {
            return false;
        }
        if (!InputValidator.validateVerifyCode(et_password_valid, verifyCode)){
            return false;
        }

        return true;
    }

    public void doLogin(String  verifyCode) {
        // The dialog cannot be dismissed by touching outside it and is handed to BaseRequest along
        // with the request.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("正在登录...");
        dialog.setCanceledOnTouchOutside(false);
        // phone and password are captured as finals, so onSuccess stores exactly the values read
        // at submit time even if the fields change during the request.
        final String phone = et_phone.getText().toString();
        final String password = et_password.getText().toString();
        // All four keys are sent in both modes: in mode 1 verifyCode is the empty string, and in
        // mode 2 pwd still carries whatever et_password holds.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile",phone);
        params.put("loginType",loginType);
        params.put("pwd",password);
        params.put("verifyCode",verifyCode);

        BaseRequest request = new BaseRequest(this, Request.Method.POST, "https://lock-api.example/lock-service/api/toBApplet/login", params, "json", dialog, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                Logger.log(TAG, "login succeeded");
                // The raw response data is stored first. The token is then taken from
                // LockApplication's current UserInfo rather than parsed here from data.
                saveUser(data);
                UserInfo userInfo = LockApplication.getInstance().getUserInfo();
                saveCredentials(phone, password, userInfo.getToken());
                LoginActivity.this.openActivityAndFinish(MainActivity.class);
                ToastUtils.showToast("登录成功");
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure shows the server's own message, while onError logs the exception and
                // shows a fixed network-error toast.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception ex) {
                Logger.log("erre", ex.toString());
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }

    private void sendVerifyCode(String phone) {
        // 61 000 ms with 1 000 ms ticks. The first tick arrives just under 61 000 ms left, so
        // millisUntilFinished / 1000 shows "60s" and counts down from there; onFinish restores the
        // label and re-enables the link. The timer starts before the request is sent and runs
        // whatever the request's outcome.
        countDownTimer = new CountDownTimer(61 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getValid.setText((millisUntilFinished / 1000) + "s");
                tv_getValid.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_getValid.setText(R.string.get_verification_code);
                tv_getValid.setEnabled(true);
            }
        }.start();

        // The sign is the MD5 of the query-style string mobile=<phone>&type=2&appsecret=<secret>
        // in exactly this order. Only the digest is sent, not the secret, and the type in the
        // string must match the type param below.
        String sign0 = "mobile=" + phone + "&type=2" + "&appsecret=YOUR_APP_SECRET";
        String sign = AppUtils.md5(sign0);

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", 2);
        params.put("sign", sign);

        // No loading dialog is passed and onSuccess does nothing, so the running countdown is the
        // only sign that a code was requested.
        BaseRequest request = new BaseRequest(this, Request.Method.POST, "https://lock-api.example/lock-service/api/toBApplet/sendVerifyCode", params, "recode", null, new BaseRequest.ResultCallback() {

            @Override
            public void onSuccess(String code, String msg, String data) {

            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Exception ex) {
                ToastUtils.showToast("网络异常");
            }
        });
        request.execute();
    }


    /**
     * Stores the raw login response string under the "user" key, overwriting any earlier value.
     */
    public void saveUser(String value) {
        final DeviceStore store = DeviceStore.getInstance();
        store.putString("user", value);
    }

    /**
     * Writes the phone under "userName" and the token under "token"; restoreSavedPhone reads
     * "userName" back on the next launch.
     */
    public void saveCredentials(String phone, String password, String token) {
        final DeviceStore store = DeviceStore.getInstance();
        store.putString("userName", phone);
        store.putString("token", token);
    }

    public void restoreSavedPhone() {
        final DeviceStore store = DeviceStore.getInstance();
        final String userName = store.getString("userName");
        store.getString("password");
        // Prefills the phone only when a non-null, non-empty name was stored; otherwise the field
        // keeps its layout default.
        if (null != userName && !userName.equals("")) {
            et_phone.setText(userName);
        }
    }

    /**
     * Adds three watchers, one per input, that re-evaluate btn_login after every edit. The phone
     * watcher branches on loginType, the password watcher strips spaces and then calls
     * updateLoginButton, and the code watcher always checks phone plus code.
     */
    public void bindInputWatchers () {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType == 1) {
                    if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_password.getText())) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_password_valid.getText())) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                }

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing or pasting a space shows a toast and rewrites the field without spaces,
                // with the cursor moved to the end. For example, "ab c" becomes "abc" with the
                // cursor at 3. The setText call re-enters this watcher, but the new text has no
                // space, so it stops after one pass.
                if (s.toString().contains(" ")) {
                    ToastUtils.showToast("密码不能为空格");
                    String t = et_password.getText().toString().replace(" ", "");
                    et_password.setText(t);
                    et_password.setSelection(t.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        et_password_valid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_password_valid.getText())) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }
        });
    }

    private void updateLoginButton() {
        // Checks only phone and password and ignores loginType. swichAccountBtn calls it for mode
        // 1 and computes the mode 2 state itself.
        if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_password.getText())) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }
}
