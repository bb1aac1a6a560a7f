/*
 * Callbacks for a channel list: the channels, the current user, the empty and error states, and
 * the int type returned by a successful join.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface NamedChannelMvpView extends MvpView {

    void showChannels(List<Channel> channels);

    void showSelf(User user);

    void showEmpty();

    void showError(Throwable t);

    void joinSuccess(int type);
}
