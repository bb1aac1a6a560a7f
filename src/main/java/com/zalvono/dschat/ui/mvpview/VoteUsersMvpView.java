/*
 * Callbacks that hand a vote users screen a list of users or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface VoteUsersMvpView extends MvpView {

    void showUsers(List<User> users);

    void showError(Throwable e);

}
