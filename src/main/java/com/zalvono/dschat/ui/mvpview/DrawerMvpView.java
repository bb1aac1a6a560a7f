/*
 * Callbacks for a drawer list: the drawers, empty and error states, an ApiException routed apart
 * as an auth error, a snooze refresh, and an unread flag.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.model.Drawer;

import java.util.List;

public interface DrawerMvpView extends MvpView {

    void showDrawers(List<Drawer> drawers);

    void showEmpty();

    void showError(Throwable t);

    void showAuthError(ApiException e);

    void invalidateSnooze();

    void updateUnread(boolean isUnreadChannelExisted);
}
