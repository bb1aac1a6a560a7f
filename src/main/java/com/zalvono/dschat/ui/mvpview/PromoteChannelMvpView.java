/*
 * Channel promotion callbacks: success without data, or an error.
 */
package com.zalvono.dschat.ui.mvpview;

public interface PromoteChannelMvpView extends MvpView {

    void showError(Throwable t);

    void promoteSuccess();
}
