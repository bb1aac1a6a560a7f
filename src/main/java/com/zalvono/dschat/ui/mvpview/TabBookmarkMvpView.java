/*
 * Callbacks for a bookmark tab: a channel to show and a Boolean telling whether unread threads
 * exist.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;

public interface TabBookmarkMvpView extends MvpView {

    void showChannel(Channel channel);

    void showUnreadThreads(Boolean hasUnread);

}
