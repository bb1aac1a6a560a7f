/*
 * Callbacks for inviting users to a channel: candidate users, the channel, empty and error states,
 * and success without data.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface InviteMvpView extends MvpView {

    void showUsers(List<User> users);

    void showChannel(Channel channel);

    void showEmpty();

    void showError(Throwable t);

    void inviteSuccess();
}
