/*
 * Profile callbacks: the user, the empty and error states, and an int type when an initiation
 * succeeds.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

public interface ProfileMvpView extends MvpView {

    void showUser(User user);

    void showEmpty();

    void showError(Throwable t);

    void initiateSuccess(int type);
}
