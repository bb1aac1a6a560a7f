/*
 * Search result callbacks: users and channels arrive through separate methods, and the empty and
 * error outcomes are reported apart from them.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface AdvancedSearchMvpView extends MvpView {

    void showUsers(List<User> users);

    void showChannels(List<Channel> channels);

    void showEmpty();

    void showError(Throwable t);
}
