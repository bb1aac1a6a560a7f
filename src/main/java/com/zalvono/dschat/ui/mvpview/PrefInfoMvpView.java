/*
 * Callbacks: errors as a Throwable, a status as an Exception, and login success.
 */
package com.zalvono.dschat.ui.mvpview;

public interface PrefInfoMvpView extends MvpView {

    void showError(Throwable t);

    void showStatus(Exception e);

    void loginSuccess();

}
