/*
 * Callbacks a schedule-snooze screen receives: success, invalidation, an empty state, errors and a
 * loaded user.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.User;

public interface ScheduleSnoozeMvpView extends MvpView {

    void onSetScheduleSnoozeSuccess();

    void invalidate();

    void showEmpty();

    void showError(Throwable e);

    void onGetUser(User user);

}
