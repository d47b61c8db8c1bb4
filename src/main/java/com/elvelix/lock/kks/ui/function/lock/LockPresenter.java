package com.elvelix.lock.kks.ui.function.lock;

import com.elvelix.lock.kks.mvp.BasePresenter;

/**
 * Adds nothing to BasePresenter. It is bound to the LockView view.
 */
public class LockPresenter extends BasePresenter<LockContract.LockView> implements
	LockContract.LockPresenterContract{
}
