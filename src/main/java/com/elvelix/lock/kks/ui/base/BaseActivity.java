/*
 * Base activity that gives its subclasses a shared ImmersionBar, an optional toolbar, analytics
 * session calls and the MessageView display methods. onCreate creates the bar before registering,
 * on EMUI 3.1 only, a settings observer that restyles the navigation bar. onDestroy unregisters
 * that observer and releases the bar. createGenericInstance builds an object from a type argument
 * of the caller's generic superclass.
 */
package com.elvelix.lock.kks.ui.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.common.log.Logger;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OSUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.view.MessageView;
import com.elvelix.lock.kks.util.PageHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity extends BaseAppCompatActivity implements MessageView {
    private static final String NAVIGATION_BAR_KEY = "navigationbar_is_min";
    protected Toolbar mToolbar;
    public ImmersionBar immersionBar;

    /**
     * Rereads the navigation bar setting on each change. A value of 1 makes the bar transparent.
     * Any other value, including the default 0 when the key is missing, restores a black bar that
     * is not full screen. It dereferences immersionBar, so initImmersionBar must have run first.
     * The Handler takes the looper of the thread that constructs the activity, so onChange is
     * delivered there.
     */
    private ContentObserver navigationBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int value = Settings.System.getInt(BaseActivity.this.getContentResolver(), NAVIGATION_BAR_KEY, 0);
            if (value == 1) {
                immersionBar.transparentNavigationBar().init();
            } else {
                immersionBar.navigationBarColor(android.R.color.black).fullScreen(false).init();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();

        if (OSUtils.isEMUI3_1()) {
            Logger.error(TAG, "isEMUI3_1");
            getContentResolver().registerContentObserver(Settings.System.getUriFor(NAVIGATION_BAR_KEY), true, navigationBarObserver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow triggers onBackPressed, but the item still falls through to super, and
        // super's result is what is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The toolbar is optional: layouts without common_toolbar skip the action bar setup and
        // the close listener.
        mToolbar = ButterKnife.findById(this, R.id.common_toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageHelper.onPageClose(context);
                    finish();
                }
            });
        }
    }

    /**
     * Subclasses may override this to configure the bar, but they must still assign immersionBar,
     * because the observer and onDestroy use it.
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause call MobclickAgent in matching pairs for this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(navigationBarObserver);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    protected LockApplication getLockApplication() {
        return (LockApplication) getApplication();
    }

    @Override
    public void showError(String message) {
        toggleShowError(true, message, null);
    }

    @Override
    public void showSuccess(String message) {
        toggleShowError(true, message, null);
    }

    @Override
    public void showLoading() {
        toggleNetworkError(true, null);
    }

    @Override
    public void showWarning(String message) {
        toggleShowLoading(true, message);
    }

    @Override
    public void hideLoading() {
        toggleShowLoading(false, null);
    }

    // 按父类的第 i 个泛型参数创建实例
    public <T> T createGenericInstance(Object o, int i) {
        T t = null;
        try {
            // Takes the i-th actual type argument of the superclass of o's class and calls its
            // no-argument constructor. If the superclass is not parameterized, or the argument is
            // not a plain Class, a cast fails with ClassCastException. That exception, like the
            // instantiation errors, is printed and the method returns null. An out-of-range i is
            // not caught and propagates.
            t = (T) ((Class) ((ParameterizedType) o.getClass().getGenericSuperclass()).getActualTypeArguments()[i]).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return t;
    }
}
