/*
 * Presenter for the login screen, adding nothing beyond what BasePresenter provides.
 */
package com.elvelix.lock.kks.ui.function.login;

import com.elvelix.lock.kks.mvp.BasePresenter;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {
}
