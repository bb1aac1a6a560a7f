/*
 * Outcome callbacks for resetting a forgotten passcode: empty, error, or success.
 */
package com.zalvono.dschat.ui.mvpview;

public interface ForgetPasscodeMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void updateSuccess();
}
