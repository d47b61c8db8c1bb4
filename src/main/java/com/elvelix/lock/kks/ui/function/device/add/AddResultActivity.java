package com.elvelix.lock.kks.ui.function.device.add;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.utils.ScreenUtils;
import com.github.obsessive.library.a.a_2;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;

/**
 * Screen shown after a device is added. Its only action, the add button, closes it and returns to
 * the previous screen.
 */
public class AddResultActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;

    @Override
    protected boolean f() {
        return false;
    }

    @Override
    protected int g() {
        return R.layout.activity_add_result;
    }

    @Override
    protected void a(Bundle savedInstanceState) {

    }

    @Override
    protected View h() {
        return null;
    }

    @Override
    protected void i() {

    }

    @Override
    protected void j() {

    }

    @Override
    protected BaseAppCompatActivity.TransitionMode m() {
        return null;
    }

    @Override
    protected boolean k() {
        return false;
    }

    @Override
    protected boolean l() {
        return false;
    }

    @Override
    protected void a(a_2 baseEvent) {

    }

    @Override
    protected void a(NetUtils.NetType netType) {

    }

    @Override
    protected void n() {
        super.n();
        //设置高度的
        int height = ScreenUtils.getStatusBarHeight(this);
        // The bar view is sized full width and exactly the status bar tall, so the content below
        // starts under the status bar.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        view_bar.setLayoutParams(linearParams);
        n.a(m_2, R.color.transparent, R.color.transparent).a(R.color.transparent).b(true).f();
        a(m_2);
        b().f(true);
        b().c(true);
        b().d(false);
    }

    /**
     * Wired by the generated injector. Only btn_add is bound here, so the id check always matches.
     */
    @OnClick({R.id.btn_add})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add) {
            finish();
        }
    }

}
