/*
 * Callbacks for creating a channel: candidate users, the current user, users lacking a public key,
 * and an int type on success.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

import java.util.List;

public interface CreateChannelMvpView extends MvpView {

    void showUsers(List<User> users);

    void showSelf(User user);

    void showEmpty();

    void showError(Throwable t);

    /**
     * Unlike AnonymousInviteMvpView, users without a public key come here as User objects, not
     * ids.
     */
    void showNoPublicKeyUsers(List<User> users);

    void createSuccess(int type);
}
