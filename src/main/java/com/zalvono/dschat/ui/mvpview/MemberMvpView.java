/*
 * Member list callbacks: the channel with the current user, the users, broken users as integer
 * ids, kick success, and the empty or error state.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface MemberMvpView extends MvpView {

    void showEmpty();

    void showError(Throwable t);

    void showChannel(Channel channel, User self);

    void showUsers(List<User> users);

    void showBrokenUsers(List<Integer> brokenUsers);

    void kickSuccess();
}
