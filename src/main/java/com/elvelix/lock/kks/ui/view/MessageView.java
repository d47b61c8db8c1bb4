/*
 * Feedback callbacks a presenter invokes on its view: three message kinds and loading visibility.
 */
package com.elvelix.lock.kks.ui.view;

/**
 * MVP-V (V: MessageView)
 */

public interface MessageView {

    void showSuccess(String msg);

    void showError(String msg);

    void showWarning(String msg);

    void showLoading();

    void hideLoading();
}
