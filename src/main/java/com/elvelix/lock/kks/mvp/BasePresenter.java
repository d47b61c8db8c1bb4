/*
 * Keeps the attached view in a protected field for subclasses; detachView sets it to null, so
 * later use must check for null.
 */
package com.elvelix.lock.kks.mvp;

import com.elvelix.lock.kks.ui.view.MessageView;

public class BasePresenter<V extends MessageView> implements Presenter<V> {

    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
