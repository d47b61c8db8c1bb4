/*
 * Base fragment that initializes ImmersionBar either at view creation or, when lazy loading is
 * enabled, only once the fragment is both prepared and visible. It reports page start and end to
 * MobclickAgent. Subclasses turn features off by overriding isImmersionEnabled or
 * isLazyLoadEnabled, which both return true here. It also implements MessageView and shows
 * warnings as a custom loading view.
 */
package com.elvelix.lock.kks.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.common.widget.loadingView.LoadingView;
import com.github.obsessive.library.base.BaseLazyFragment;
import com.gyf.barlibrary.ImmersionBar;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.view.MessageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;

public abstract class BaseFragment extends BaseLazyFragment implements MessageView {

    protected ImmersionBar immersionBar;

    /**
     * These are the lazy-load gates read by lazyLoadIfReady: isPrepared becomes true in
     * onViewCreated, while isVisibleToUser starts false in this class.
     */
    protected boolean isLazyLoaded = false;
    protected boolean isPrepared = false;
    protected boolean isVisibleToUser = false;

    protected boolean isImmersionEnabled() {
        return true;
    }

    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With lazy loading, the bar waits for lazyLoadIfReady. Whichever of onViewCreated or
        // onUserVisible first finds all conditions met creates it, and each later qualifying call
        // creates it again.
        if (isLazyLoadEnabled()) {
            isLazyLoaded = true;
            isPrepared = true;
            lazyLoadIfReady();
        } else {
            if (isImmersionEnabled()) {
                initImmersionBar();
            }
        }
    }

    protected void onUserVisible() {
        lazyLoadIfReady();
    }

    private void lazyLoadIfReady() {
        if (isVisibleToUser && isPrepared && isImmersionEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * Each call builds a new ImmersionBar bound to this fragment and replaces the field.
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd both use TAG, so the two calls stay paired.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // With a null root the attach flag is ignored, so the loading view is returned unattached.
        // It is then given the message as its text and passed to showCustomView.
        final View loadingView = LayoutInflater.from(context).inflate(R.layout.loading_view, null, true);
        LoadingView vloadView = (LoadingView) loadingView.findViewById(R.id.loading_progress);
        vloadView.setText(message);
        showCustomView(loadingView);
    }

    @Override
    public void hideLoading() {
        toggleShowLoading(false, null);
    }

    // 按父类的第 i 个泛型参数创建实例
    public <T> T createGenericInstance(Object o, int i) {
        T t = null;
        try {
            // Same lookup as the activity version. Both Fragment.InstantiationException and
            // java.lang.InstantiationException are caught, and every caught failure returns null.
            t = (T) ((Class) ((ParameterizedType) o.getClass().getGenericSuperclass()).getActualTypeArguments()[i]).newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        return t;
    }
}
