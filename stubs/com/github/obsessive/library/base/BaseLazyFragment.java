package com.github.obsessive.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.github.obsessive.library.event.EventMessage;

/**
 * Stand-in for the obsessive base library's lazy fragment. Its view is getLayoutId() inflated;
 * once it exists, ButterKnife.inject, then initFragment and initAdapter run; initListeners runs
 * each time the fragment resumes (MeFragment reloads there); onLazyLoad runs the first time the
 * fragment is visible to the user. It offers the navigation helpers and the loading/error toggles
 * of the base activity. Nothing in the app posts events, so onPreInit and isUseEventBus are only
 * declared.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected String TAG;
    protected Context context;
    private boolean isPrepared;
    private boolean isFirstVisible = true;
    private final StatusViewHelper statusViewHelper = new StatusViewHelper();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initFragment();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        initListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint()) {
            onFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            onFirstVisible();
        }
    }

    private void onFirstVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initFragment();

    protected abstract void initAdapter();

    protected abstract void initListeners();

    protected abstract void onLazyLoad();

    /** The view that the loading/error toggles stand in for; null shows them over the content. */
    protected abstract View getCustomTitleView();

    protected abstract boolean isUseEventBus();

    protected abstract void onPreInit(EventMessage eventMessage);

    protected void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    protected void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void openActivityForResult(Class<?> clazz, int requestCode) {
        openActivityForResult(clazz, requestCode, null);
    }

    protected void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void toggleShowLoading(boolean toggle, String message) {
        if (toggle) {
            statusViewHelper.showLoading(getActivity(), getCustomTitleView(), message);
        } else {
            statusViewHelper.hide();
        }
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (toggle) {
            statusViewHelper.showMessage(getActivity(), getCustomTitleView(), "网络连接异常，点击重试", onClickListener);
        } else {
            statusViewHelper.hide();
        }
    }

    protected void toggleShowError(boolean toggle, String message, View.OnClickListener onClickListener) {
        if (toggle) {
            statusViewHelper.showMessage(getActivity(), getCustomTitleView(), message, onClickListener);
        } else {
            statusViewHelper.hide();
        }
    }

    protected void showCustomView(View view) {
        statusViewHelper.show(getActivity(), getCustomTitleView(), view);
    }
}
