package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

/**
 * View callbacks for listing chat bots; visibleChatBots holds the ids of the bots to show.
 */
public interface ChatBotMvpView extends MvpView {

    void showVisibleChatBots(List<User> chatBots, List<Integer> blockedBotIds);

    void showEmpty();

    void showError(Throwable t);

    void initChatBotSuccess(Channel channel);

}
