/*
 * Member list callbacks: the users, or the empty or error state, with no success callback.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface NamedMemberMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void showUsers(List<User> users);
}
