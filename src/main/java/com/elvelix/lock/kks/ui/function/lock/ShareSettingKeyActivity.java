/*
 * Shows a shared unlock key's device name and validity period, taken from a KeyItem passed in the
 * start bundle. initData(Bundle) stores the KeyItem, and initView() writes its fields into two
 * text views. The submit button only closes the screen. Activity results are also forwarded to
 * Umeng's UMShareAPI.
 */
package com.elvelix.lock.kks.ui.function.lock;

import com.github.obsessive.library.event.EventMessage;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.me.bean.KeyItem;
import com.umeng.socialize.UMShareAPI;

/**
 * info: 分享开锁码设置
 */
public class ShareSettingKeyActivity extends BaseActivity {

    /**
     * Set from the start bundle in initData(Bundle) and read in initView(). initView() assumes it is non-null.
     */
    private KeyItem keyItem;

    /**
     * Placeholder whose height initImmersionBar sets to the status bar height.
     */
    @InjectView(R.id.view_bar)
    View view_bar; /*状态栏高度占位*/

    @InjectView(R.id.tv_device_name)
    TextView tv_device_name; /*设备名称*/

    @InjectView(R.id.tv_time)
    TextView tv_time; /*有效时间段*/

    @InjectView(R.id.btn_submit)
    Button btn_submit; /*确认*/

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        /**
         * 占位视图高度设为状态栏高度
         */
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        // Full width, with the status bar height as a fixed height. For example, a 72-pixel status
        // bar gives a 72-pixel-tall placeholder, so the content below starts under the status bar.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight
        );
        view_bar.setLayoutParams(linearParams);

        // Toolbar and status bar are white with dark status-bar icons.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white,
                R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        // Unlike the search screen, this one shows the home-as-up arrow. The title text is hidden,
        // and its color is set to black.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_setting_key;
    }

    @Override
    protected View getAnchorView() {
        return null;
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
    protected void initData(Bundle bundle) {
        // The starter must put a KeyItem under "KeyItem". Otherwise this is null and initView() fails on
        // it.
        keyItem = (KeyItem) bundle.getSerializable("KeyItem");

    }

    @Override
    protected void initView() {

        /*
        显示信息
         */
        tv_device_name.setText(keyItem.getDeviceName());
        // Start and end are joined by 至 with no spaces, so a start S and an end E display as
        // "S至E".
        tv_time.setText(keyItem.getEffectiveStartDate() + "至" + keyItem.getEffectiveEndDate());

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    /**
     * Only btn_submit is bound; it closes the screen without sending anything.
     */
    @OnClick({R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class handles it, so Umeng's share API receives every result
        // that reaches this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
