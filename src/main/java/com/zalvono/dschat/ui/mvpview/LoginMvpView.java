/*
 * Login callbacks: success, an error, and a user name string passed to getUserName.
 */
package com.zalvono.dschat.ui.mvpview;

public interface LoginMvpView extends MvpView {

    void showSuccess();

    void showError(Throwable t);

    void getUserName(String s);
}
