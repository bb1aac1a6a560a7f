/*
 * Profile editing callbacks: the user, the empty and error states, and success.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

public interface ProfileEditMvpView extends MvpView {

    void showUser(User user);

    void showEmpty();

    void showError(Throwable t);

    void success();
}
