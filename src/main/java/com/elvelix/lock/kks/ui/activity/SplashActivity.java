/*
 * Launch screen that shows the app version, plays a fade animation on the splash image and routes
 * the user onward when the animation ends. A logged-in user with no pending password change goes
 * to MainActivity; every other case opens SwitchLoginActivity. A pending change is the
 * "changePassword" value that ChangePwdActivity stores on success; it is moved into "password" and
 * cleared before routing. Back is swallowed so the routing cannot be skipped.
 */
package com.elvelix.lock.kks.ui.activity;

import com.github.obsessive.library.event.EventMessage;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.AppUtils;
import com.common.log.DeviceStore;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.login.SwitchLoginActivity;

/**
 * Splash Screen
 */

public class SplashActivity extends BaseActivity {
    private static final String VERSION_KEY = "versionCode";

    @InjectView(R.id.ll_splash)
    LinearLayout ll_splash;
    @InjectView(R.id.splash_version_name)
    TextView mVersionName;
    @InjectView(R.id.splash_copyright)
    TextView mCopyright;
    @InjectView(R.id.splash_image)
    ImageView splash_image;
    int launchState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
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
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return true;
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
        //获取应用版本信息
        try {
            // The version name is formatted into the splash_version string; on
            // NameNotFoundException only the trace is printed and the label keeps its layout text.
            String versionText = String.format(
                    getResources().getString(R.string.splash_version),
                    AppUtils.getVersionName());
            mVersionName.setText(versionText);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.splash);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Routing waits for the animation to end, so the splash lasts exactly as long as
            // R.anim.splash runs.
            @Override
            public void onAnimationEnd(Animation animation) {
                DeviceStore store = DeviceStore.getInstance();
                if (LockApplication.getInstance().isLoggedIn()) {
                    String changePassword = store.getString("changePassword");
                    // An empty or missing value means no password was changed since it was last
                    // consumed.
                    if (TextUtils.isEmpty(changePassword)) {
                        openActivity(MainActivity.class);
                    } else {
                        // The new password replaces the stored "password" and the pending key is
                        // reset to an empty string, so a later launch by a still logged-in user
                        // goes to MainActivity.
                        store.putString("password", changePassword);
                        store.putString("changePassword", "");
                        openActivity(SwitchLoginActivity.class);
                    }
                } else {
                    openActivity(SwitchLoginActivity.class);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        splash_image.startAnimation(fadeIn);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;//返回true，拦截返回事件，让按键失效
        }
        return super.onKeyDown(keyCode, event);
    }
}
