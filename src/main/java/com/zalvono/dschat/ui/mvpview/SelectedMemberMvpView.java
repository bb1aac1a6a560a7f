/*
 * Callbacks that hand a member-selection screen a list of users or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface SelectedMemberMvpView extends MvpView {

    void showUsers(List<User> users);

    void showError(Throwable e);

}
