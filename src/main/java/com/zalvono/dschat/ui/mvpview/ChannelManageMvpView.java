/*
 * Callbacks for managing a channel: the channel arrives together with the current user, followed
 * by the outcome of closing or archiving it.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

public interface ChannelManageMvpView extends MvpView {

    void showChannelAndSelf(Channel channel, User user);

    void showError(Throwable t);

    void closeChannelSuccess();

    void archiveChannelSuccess();
}
