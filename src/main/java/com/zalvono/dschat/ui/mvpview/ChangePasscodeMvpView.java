/*
 * Outcome callbacks for changing a passcode: empty, error, or success.
 */
package com.zalvono.dschat.ui.mvpview;

public interface ChangePasscodeMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void changeSuccess();
}
