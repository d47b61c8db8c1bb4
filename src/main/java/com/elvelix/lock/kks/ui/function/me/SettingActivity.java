/*
 * A settings menu whose rows open the about, password-change and agreement screens. Its exit
 * button asks for confirmation and then closes the screen with `RESULT_OK`. The view fields come
 * from injection, and click routing happens in `onClick` by view id. A spacer view sized to the
 * status bar sits under a transparent status bar with dark text.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.layout.CommonListRow;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.ChangePwdActivity;
import com.elvelix.lock.kks.ui.base.BaseActivity;

/**
 * Handles clicks itself and wires its listeners in initView rather than through injection.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.btn_exit)
    Button btn_exit;
    @InjectView(R.id.cr_name)
    CommonListRow cr_name;
    @InjectView(R.id.cr_agreement)
    CommonListRow cr_agreement;
    @InjectView(R.id.cr_area)
    CommonListRow cr_area;
    @InjectView(R.id.cr_about_us)
    CommonListRow cr_about_us;
    @InjectView(R.id.view_bar)
    View view_bar;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sizes the spacer to the device's status bar height so the toolbar sits below the
        // transparent status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        this.immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }


    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {
        setTitle("设置");
        // Registers only four views; a click on `cr_area` never reaches `onClick`.
        cr_about_us.setOnClickListener(this);
        cr_name.setOnClickListener(this);
        cr_agreement.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    protected void onBaseEvent(EventMessage eventMessage) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected boolean shouldHideToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {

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
    public void onClick(View view) {
        // The `cr_name` row opens `ChangePwdActivity`.
        if (view.getId() == R.id.cr_about_us) {
            openActivity(AboutUsActivity.class);
        } else if (view.getId() == R.id.cr_name) {
            openActivity(ChangePwdActivity.class);
        } else if (view.getId() == R.id.btn_exit) {
            // Declared final because the confirm listener uses it to dismiss itself.
            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setMessage("退出后将不能管理智能锁\n您确定退出吗?");
            confirmDialog.hideTitle();
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RESULT_OK has to be set before finish to reach the caller's
                    // onActivityResult. The caller decides what exit means.
                    setResult(RESULT_OK);
                    finish();
                    // The dialog is dismissed after `finish()` has already been requested.
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();

        } else if (view.getId() == R.id.cr_agreement) {
            openActivity(UserAgreementActivity.class);

        }
    }
}
