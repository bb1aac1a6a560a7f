/*
 * Callbacks for an invite list: the users, or the empty or error state.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface NamedInviteMvpView extends MvpView {

    void showUsers(List<User> users);

    void showEmpty();

    void showError(Throwable t);

}
