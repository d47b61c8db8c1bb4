/*
 * Shows an about screen whose only dynamic content is the app version. initView fills the
 * splash_version format string with the version name, and initImmersionBar gives the toolbar and
 * status bar the same white styling used by the other screens.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.AppUtils;
import com.common.log.DisplayUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;

/**
 * 关于我们：应用名称与版本号。
 */
public class AboutUsActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_version)
    TextView tv_version;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sizes the top spacer to the status bar height so the toolbar sits below the white status
        // bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        view_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void initView() {
        setTitle("关于我们");
        try {
            // The splash_version string must hold a format placeholder for the version name; if
            // AppUtils cannot find the package, the exception is only printed and the text view
            // keeps its layout text.
            tv_version.setText(String.format(getString(R.string.splash_version), AppUtils.getVersionName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    /**
     * No extras are read, so callers need not pass anything.
     */
    @Override
    protected void initData(Bundle extras) {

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
    protected boolean isSwipeBackEnabled() {
        // Swipe-back, translucency and toolbar hiding are all disabled for this screen.
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }
}
