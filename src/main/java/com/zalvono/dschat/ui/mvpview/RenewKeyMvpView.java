/*
 * Key renewal callbacks: empty, error, or success.
 */
package com.zalvono.dschat.ui.mvpview;

public interface RenewKeyMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void renewSuccess();
}
