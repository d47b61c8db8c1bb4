/*
 * Ties the presenter to the fragment lifecycle: onCreate builds it and attaches this fragment, and
 * onDestroy detaches it. The cast to V assumes the subclass implements its own view type.
 */
package com.elvelix.lock.kks.mvp;

import android.os.Bundle;

import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.elvelix.lock.kks.ui.view.MessageView;

/**
 * A fragment with a presenter: P, the second type argument, is made and given this fragment as its
 * view when the fragment is created, and let go when it is destroyed.
 */
public abstract class BaseMvpFragment<V extends MessageView, P extends BasePresenter<V>> extends BaseFragment {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 1 selects P from the subclass's type arguments, so subclasses must name concrete
        // types.
        presenter = createGenericInstance(this, 1);
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
