/*
 * Passcode entry callbacks: empty, error, or successful decryption.
 */
package com.zalvono.dschat.ui.mvpview;

public interface PasscodeMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void decryptSuccess();

}
