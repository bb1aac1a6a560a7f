/*
 * Outcome callbacks for creating a passcode: empty, error, or success.
 */
package com.zalvono.dschat.ui.mvpview;

public interface CreatePasscodeMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void createSuccess();
}
