/*
 * Callbacks for picking forward targets from users and channels given together; removal takes a
 * Recipient, and the current user arrives through showSelf.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface ForwardConversationsMvpView extends MvpView {

    void showChannels(List<User> users, List<Channel> channels);

    void removeRecipient(Recipient targetUser);

    void showSelf(User user);

    void showError(Throwable t);
}
