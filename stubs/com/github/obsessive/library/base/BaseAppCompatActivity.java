package com.github.obsessive.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.netstatus.NetStateReceiver;
import com.github.obsessive.library.netstatus.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obsessive base library's BaseAppCompatActivity. At onCreate it runs the screen's
 * hooks in order: window flags, setContentView(getLayoutId()), ButterKnife.inject, initData with
 * the intent's extras (an empty Bundle if none), initView, initListener; it reports network
 * changes to onNetworkChanged, offers the navigation helpers and the loading/error toggles, and
 * keeps the list of live screens for getAppManager().exitApp(). Nothing in the app posts events, so onBaseEvent is only declared.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public enum TransitionMode {
        RIGHT
    }

    private static final List<Activity> LIVE_ACTIVITIES = new ArrayList<Activity>();

    protected String TAG;
    protected Context context;
    private NetStateReceiver netStateReceiver;
    private final StatusViewHelper statusViewHelper = new StatusViewHelper();
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getTransitionMode() == TransitionMode.RIGHT) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        context = this;
        LIVE_ACTIVITIES.add(this);
        if (shouldHideToolbar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (isTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        ButterKnife.inject(this);
        initData(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        initView();
        initListener();
        netStateReceiver = new NetStateReceiver(new NetStateReceiver.NetChangeObserver() {
            @Override
            public void onNetworkChanged(NetUtils.NetType type) {
                BaseAppCompatActivity.this.onNetworkChanged(type);
            }
        });
        netStateReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        netStateReceiver.unregister(this);
        LIVE_ACTIVITIES.remove(this);
    }

    @Override
    public void finish() {
        super.finish();
        LIVE_ACTIVITIES.remove(this);
        if (getTransitionMode() == TransitionMode.RIGHT) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /** A swipe from the left edge across a third of the screen closes screens that allow it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isSwipeBackEnabled()) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                swipeStartX = event.getX() < edge ? event.getX() : -1;
            } else if (event.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && event.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3) {
                swipeStartX = -1;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    protected abstract int getLayoutId();

    /** The view that the loading/error toggles stand in for; null shows them over the content. */
    protected abstract View getAnchorView();

    protected abstract TransitionMode getTransitionMode();

    protected abstract void initData(Bundle extras);

    protected abstract void onNetworkChanged(NetUtils.NetType netType);

    protected abstract void onBaseEvent(EventMessage eventMessage);

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract boolean isSwipeBackEnabled();

    protected abstract boolean isTranslucent();

    protected abstract boolean shouldHideToolbar();

    protected void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    protected void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void openActivityAndFinish(Class<?> clazz) {
        openActivity(clazz);
        finish();
    }

    protected void openActivityForResult(Class<?> clazz, int requestCode) {
        openActivityForResult(clazz, requestCode, null);
    }

    protected void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void toggleShowLoading(boolean toggle, String message) {
        if (toggle) {
            statusViewHelper.showLoading(this, getAnchorView(), message);
        } else {
            statusViewHelper.hide();
        }
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (toggle) {
            statusViewHelper.showMessage(this, getAnchorView(), "网络连接异常，点击重试", onClickListener);
        } else {
            statusViewHelper.hide();
        }
    }

    protected void toggleShowError(boolean toggle, String message, View.OnClickListener onClickListener) {
        if (toggle) {
            statusViewHelper.showMessage(this, getAnchorView(), message, onClickListener);
        } else {
            statusViewHelper.hide();
        }
    }

    protected AppManager getAppManager() {
        return new AppManager();
    }

    /** The screens that are open now. */
    public static class AppManager {
        public void exitApp() {
            for (Activity activity : new ArrayList<Activity>(LIVE_ACTIVITIES)) {
                activity.finish();
            }
            LIVE_ACTIVITIES.clear();
        }
    }
}
