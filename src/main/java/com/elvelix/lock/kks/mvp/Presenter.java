/*
 * Binds a presenter to one MessageView subtype: attach before use, detach when done.
 */
package com.elvelix.lock.kks.mvp;

import com.elvelix.lock.kks.ui.view.MessageView;

/**
 * MVP-P (P: Presenter)
 */

public interface Presenter<V extends MessageView> {

    void attachView(V view);

    void detachView();
}
