package com.elvelix.lock.kks.ui.function.lock;

import com.elvelix.lock.kks.mvp.Presenter;
import com.elvelix.lock.kks.ui.view.MessageView;

/**
 * Empty MVP contract. LockPresenterContract is the view type the presenter drives.
 */
public class LockContract {
    interface LockPresenterContract extends MessageView {

    }

    interface LockView extends Presenter<LockPresenterContract> {

    }
}
