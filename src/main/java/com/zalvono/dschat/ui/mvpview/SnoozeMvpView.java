/*
 * Snooze callbacks: invalidation, an empty state, an error, and setSuccess with snoozeAbsStart and
 * snoozeAbsEnd as long values.
 */
package com.zalvono.dschat.ui.mvpview;

public interface SnoozeMvpView extends MvpView {

    void invalidateSnooze();

    void showEmpty();

    void showError(Throwable e);

    void setSuccess(long snoozeAbsStart, long snoozeAbsEnd);

}
