/*
 * Outcome callbacks for creating a vote: success without data, or an error.
 */
package com.zalvono.dschat.ui.mvpview;

public interface CreateVoteMvpView extends MvpView {

    void createVoteSuccess();

    void showError(Throwable t);
}
