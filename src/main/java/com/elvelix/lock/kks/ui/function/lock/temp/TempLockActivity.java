/*
 * Generates a time-limited temporary password from a secret the user types, then lets the user
 * share or copy it. A TextWatcher enables the get-password button only once the input has at least
 * six characters. Pressing the button passes the secret and the current Unix time in seconds to
 * PasswordGenerator, then starts a CountDownTimer and the CircleProgress over the validity length
 * that PasswordGenerator reports. The password and its validity text are kept in fields that the
 * share board listener and the copy button read later. When the countdown ends the activity
 * finishes, and onDestroy cancels a timer that is still running.
 */
package com.elvelix.lock.kks.ui.function.lock.temp;

import com.github.obsessive.library.event.EventMessage;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.util.PasswordGenerator;
import com.elvelix.lock.kks.util.ShareHelper;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.widget.view.CircleProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class TempLockActivity extends BaseActivity {

    @InjectView(R.id.progress)
    CircleProgress progress;
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.ll_screen_logo)
    LinearLayout ll_screen_logo;
    @InjectView(R.id.btn_get_pwd)
    Button btn_get_pwd;
    @InjectView(R.id.et_password)
    EditText et_password;
    @InjectView(R.id.rl_container)
    RelativeLayout rl_container;
    @InjectView(R.id.tv_surplus_time_title)
    TextView tv_surplus_time_title;
    @InjectView(R.id.tv_time_interval)
    TextView tv_time_interval;
    @InjectView(R.id.btn_share)
    Button btn_share;
    @InjectView(R.id.btn_copy)
    Button btn_copy;

    /**
     * Text of the validity window from PasswordGenerator.getValidPeriod; it is null until a
     * password has been generated.
     */
    private String validPeriod;

    /**
     * Result of PasswordGenerator.generate; the copy and SMS share paths read it, so before
     * generation they see null.
     */
    private String password;

    /**
     * Kept so that onDestroy can cancel it; otherwise ticks could keep reaching views after the
     * activity is gone.
     */
    CountDownTimer countDownTimer;

    /**
     * Static callback passed to every ShareAction; all four outcomes are ignored.
     */
    private static UMShareListener shareCallback = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_lock;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // 添加 statusBar 高度
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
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
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void onBaseEvent(EventMessage eventMessage) {

    }

    @Override
    protected void initView() {
        setTitle("临时密码");
        // The ring shows full until a password is generated and progress.start() runs.
        progress.setPercentage(100);
        progress.setTitleText("临时密码");
        progress.setValue(100);
        initPasswordWatcher();
    }


    /**
     * what 1 sets the ring to the Integer carried in obj, what 2 empties it, and any other code is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int percentage = (Integer) msg.obj;
                    progress.setPercentage(percentage);
                    break;
                case 2:
                    progress.setPercentage(0);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @OnClick({R.id.btn_get_pwd, R.id.btn_share, R.id.btn_copy})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_pwd) {
            String pass = et_password.getText().toString();
            // The same six-character minimum that the TextWatcher applies is checked again here.
            if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                ToastUtils.showToast(R.string.activity_temp_lock_pass_hint);
            } else {
                // PasswordGenerator receives seconds, not milliseconds, for both the password and
                // its validity.
                long timestamp = System.currentTimeMillis() / 1000;

                password = PasswordGenerator.generate(pass, timestamp, 8);

                long validPeriodInt = PasswordGenerator.getValidSeconds(timestamp);
                // The input is locked and the button below is disabled, so only one password and
                // one timer are created per screen.
                et_password.setEnabled(false);

                Logger.log("------------", validPeriodInt + "");
                // validPeriodInt is in seconds; for example, 300 gives 300000 ms for both the
                // timer and the ring, with a tick every 1000 ms.
                final long durationTime = validPeriodInt * 1000;
                countDownTimer = new CountDownTimer(validPeriodInt * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: 125000 ms left gives value 125 and minute 2, shown as 2 minutes
                        // 5 seconds; under 60 seconds only the seconds are shown.
                        long value = millisUntilFinished / 1000;
                        long minute = value / 60;
                        if (minute >= 1) {
                            tv_surplus_time_title.setText("剩余时间：" + minute + "分" + value % 60 + "秒");
                        } else {
                            tv_surplus_time_title.setText("剩余时间：" + value % 60 + "秒");
                        }
                    }

                    @Override
                    public void onFinish() {
                        tv_surplus_time_title.setText("剩余时间：已过期");
                        // On expiry the label is updated and the screen finishes, so the expired
                        // password is no longer shown.
                        finish();
                    }
                }.start();

                validPeriod = PasswordGenerator.getValidPeriod(timestamp);


                progress.setDurationTime(durationTime);
                progress.start();
                tv_time_interval.setText("密码可用时段：" + validPeriod);
                progress.setUnitText(password);


                rl_container.setVisibility(View.VISIBLE);
                btn_get_pwd.setEnabled(false);
                AppUtils.hideKeyboard(context);
            }
            // Runs on both branches, so a too-short entry is cleared; after success the cleared
            // field is already disabled.
            et_password.setText("");
        } else if (v.getId() == R.id.btn_share) {
            ShareHelper.openShareBoard(
                    context,
                    ShareHelper.DEFAULT_PLATFORMS,
                    shareListener);
        } else if (v.getId() == R.id.btn_copy) {
            TempLockActivity.copyToClipboard(this, password, "密码已复制到剪贴板");
        }
    }

    public void onSubmit(View view) {
    }

    /**
     * Sets the button state for the current text once, then updates it on each edit: empty text or
     * fewer than six characters disables the button.
     */
    public void initPasswordWatcher() {
        if (TextUtils.isEmpty(et_password.getText())) {
            btn_get_pwd.setEnabled(false);
        } else {
            btn_get_pwd.setEnabled(true);
        }

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_password.getText())) {
                    btn_get_pwd.setEnabled(false);
                } else {
                    if (et_password.getText().length() >= 6) {
                        btn_get_pwd.setEnabled(true);
                    } else {
                        btn_get_pwd.setEnabled(false);
                    }
                }
            }
        });
    }


    /**
     * Called with the platform chosen on the share board; a null platform does nothing.
     */
    private ShareBoardlistener shareListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null) {
                // WEIXIN and QQ receive a screenshot of this activity as an image, so what is on
                // screen, such as the password and remaining time, is what gets shared.
                Bitmap captureScreenBitmap = AppUtils.captureScreen(TempLockActivity.this);
                UMImage image = new UMImage(TempLockActivity.this, captureScreenBitmap);
                if (share_media == SHARE_MEDIA.WEIXIN) {

                    new ShareAction(TempLockActivity.this)
                            .setPlatform(share_media)
                            .withMedia(image)
                            .setCallback(shareCallback)
                            .share();

                } else if (share_media == SHARE_MEDIA.QQ) {

                    new ShareAction(TempLockActivity.this)
                            .setPlatform(share_media)
                            .withMedia(image)
                            .setCallback(shareCallback)
                            .share();
                } else if (share_media == SHARE_MEDIA.SMS) {
                    // SMS receives text only, built from the password and validPeriod fields;
                    // platforms other than these three share nothing.
                    String text = String.format("【安途】分享钥匙临时密码：%s,有效时间：%s 。进入安途官网了解更多http://www.antu.example/", password, validPeriod);
                    new ShareAction(TempLockActivity.this)
                            .setPlatform(share_media)
                            .withText(text)
                            .setCallback(shareCallback)
                            .share();
                }
            }
        }
    };

    /**
     * Puts content on the system clipboard as plain text with no label, and shows message as a
     * toast only when it is non-empty.
     */
    public static void copyToClipboard(Context context, String content, String message) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(clipData);

        if (!TextUtils.isEmpty(message))
            ToastUtils.showToast(message);
    }
}
