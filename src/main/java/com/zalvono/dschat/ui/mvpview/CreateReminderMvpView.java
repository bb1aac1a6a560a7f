/*
 * Reminder callbacks: the current reminder time as a long, deletion of a post's reminder, success,
 * and errors.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Post;

public interface CreateReminderMvpView extends MvpView {
    void showError(Throwable throwable);

    void onGetRemindAt(long remindAt);
    void onDeleteReminder(Post post);

    void onSetReminderSuccess();
}
