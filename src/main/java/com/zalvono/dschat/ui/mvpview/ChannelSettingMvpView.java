package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.User;

/**
 * View callbacks for channel settings and preferences, including leaving the channel and
 * unsubscribing a chat bot.
 */
public interface ChannelSettingMvpView extends MvpView {

    void showChannel(Channel channel, User self);

    void showPreference(ChannelPreference preference);

    void showError(Throwable t);

    void saveSuccess();

    void disjoin();

    void onChannelClosed();

    void unsubscribeChatBotSuccess();
}
