/*
 * Callbacks for inviting anonymous users: the candidate list, whether a dropdown is disabled, and
 * the outcomes of starting a conversation or querying a channel.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Channel;

import java.util.List;

public interface AnonymousInviteMvpView extends MvpView {

    void showAnonymous(List<Anonymous> users);

    void showDisabledDropdown(boolean disabled);

    void showEmpty();

    void showError(Throwable t);

    void initiateSuccess(int type);

    void queryChannelResult(Channel channel);

    /**
     * Users here come only as integer ids, not as User objects.
     */
    void showNoPublicKeyUsers(List<Integer> users);
}
