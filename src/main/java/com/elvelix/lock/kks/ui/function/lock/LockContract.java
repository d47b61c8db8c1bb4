package com.elvelix.lock.kks.ui.function.lock;

import com.elvelix.lock.kks.mvp.Presenter;
import com.elvelix.lock.kks.ui.view.MessageView;

/**
 * Empty MVP contract. LockView is the view type the presenter drives.
 */
public class LockContract {
    interface LockView extends MessageView {

    }

    interface LockPresenterContract extends Presenter<LockView> {

    }
}
