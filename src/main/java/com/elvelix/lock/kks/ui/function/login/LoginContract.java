/*
 * Declares the empty view and presenter interfaces that pair LoginActivity with
 * LoginPresenterImpl.
 */
package com.elvelix.lock.kks.ui.function.login;

import com.elvelix.lock.kks.mvp.Presenter;
import com.elvelix.lock.kks.ui.view.MessageView;

public class LoginContract {
    interface LoginView extends MessageView {

    }

    interface LoginPresenter extends Presenter<LoginView> {

    }
}
