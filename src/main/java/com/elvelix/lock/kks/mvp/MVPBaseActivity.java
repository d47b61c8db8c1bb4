/*
 * Ties the presenter to the activity lifecycle: it is built from the subclass's second type
 * argument and attached with this activity cast to V. That cast assumes the subclass implements V.
 */
package com.elvelix.lock.kks.mvp;

import android.os.Bundle;

import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.view.MessageView;

/**
 * A screen with a presenter: P, the second type argument, is made and given this screen as its
 * view before the screen's hooks run, and let go when the screen is destroyed.
 */
public abstract class MVPBaseActivity<V extends MessageView, P extends BasePresenter<V>> extends BaseActivity {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so presenter already exists when the base onCreate runs the
        // screen's hooks.
        presenter = createGenericInstance(this, 1);
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
