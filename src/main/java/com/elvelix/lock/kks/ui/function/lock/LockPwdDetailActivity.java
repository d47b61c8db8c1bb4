/*
 * Shows one saved unlock password for a device, with either a use count, a time range or neither.
 * initData copies the device name, password, start and end times, count and type out of the launch
 * bundle. initView writes them into the views the injector bound, and the type chooses which
 * detail row appears. Nothing reacts to clicks, events or network changes after that, so the
 * screen stays as initView leaves it.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.widget.view.CircleProgress;

public class LockPwdDetailActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_device_name)
    TextView tv_device_name;
    @InjectView(R.id.tv_device_pwd)
    TextView tv_device_pwd;

    @InjectView(R.id.tv_count)
    TextView tv_count;
    @InjectView(R.id.tv_time)
    TextView tv_time;

    private CircleProgress circleProgress;


    @InjectView(R.id.ll_time_count)
    LinearLayout ll_time_count;
    @InjectView(R.id.ll_time)
    LinearLayout ll_time;
    @InjectView(R.id.ll_count)
    LinearLayout ll_count;

    /**
     * Set in initData and read in initView; no other method changes them.
     */
    private String deviceName;
    private String pwd;
    private String startTime;
    private String endTime;
    private String count;
    /**
     * Chooses which detail row initView shows: 0 none, 1 the count row, 2 the time range. A
     * missing "type" extra reads as 0.
     */
    private int openType;


    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_pwd_detail;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sizes view_bar to the status bar height, so with the transparent status bar set below it
        // acts as a spacer that keeps content out from under the bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        immersionBar
                .addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void initData(Bundle bundle) {

        // A missing string extra reads as null, and the concatenations in initView then show
        // the text "null".
        deviceName = bundle.getString("deviceName");
        pwd = bundle.getString("pwd");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        count = bundle.getString("count");
        openType = bundle.getInt("type");
    }

    @Override
    protected void initView() {
        setTitle("开锁密码");
        // Appends 的开锁密码 ("'s unlock password") to the name, so a device called Door reads
        // Door的开锁密码.
        tv_device_name.setText(deviceName + "的开锁密码");
        tv_device_pwd.setText(pwd);

        // Values other than 0, 1 and 2 change no visibility and leave the layout's defaults. Cases
        // 1 and 2 leave ll_time_count as the layout sets it, while case 0 hides it along with both
        // rows.
        switch (openType) {
            case 0:
                ll_time_count.setVisibility(View.GONE);
                ll_count.setVisibility(View.GONE);
                ll_time.setVisibility(View.GONE);
                break;
            case 1:
                ll_count.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.GONE);
                tv_count.setText(count);
                break;
            case 2:
                ll_time.setVisibility(View.VISIBLE);
                ll_count.setVisibility(View.GONE);
                // Joins the two times with 至 ("to"), so start A and end B give A至B.
                tv_time.setText(startTime + "至" + endTime);
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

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
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    public void onSubmit(View view) {

    }
}
