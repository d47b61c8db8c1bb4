/*
 * Shows the screen that appears after a device is added, built on the BaseActivity template. It
 * supplies the layout id and leaves the data, view, listener, event and network hooks empty. Its
 * only behaviour is the status-bar and toolbar setup in initImmersionBar and closing the screen
 * from the add button. initImmersionBar reads view_bar, so that field has to be bound before it
 * runs.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;

public class AddResultActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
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
    protected void onBaseEvent(EventMessage baseEvent) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置高度的
        int height = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        view_bar.setLayoutParams(linearParams);
        // The toolbar and status bar are made transparent with dark status icons. The action bar
        // is then taken from mToolbar, with home-as-up shown and the title hidden.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @OnClick({R.id.btn_add})
    public void onClick(View view) {
        // The add button closes this screen. A click from any other view id is ignored.
        if (view.getId() == R.id.btn_add) {
            finish();
        }
    }

}
