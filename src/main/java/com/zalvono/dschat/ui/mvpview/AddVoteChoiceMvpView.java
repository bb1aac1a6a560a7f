/*
 * Callbacks for adding a vote option: the added value on success, or the error.
 */
package com.zalvono.dschat.ui.mvpview;

public interface AddVoteChoiceMvpView extends MvpView {

    void onAddOptionSuccess(String addValue);

    void showError(Throwable t);
}
