/*
 * Callbacks for a settings screen: the user, errors, logout success and a preference error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

public interface SettingMvpView extends MvpView {

    void showUser(User user);

    void showError(Throwable e);

    void logoutSuccess();

    void showPreferenceError();

}
