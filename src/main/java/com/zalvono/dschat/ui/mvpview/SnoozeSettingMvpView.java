/*
 * Callbacks for snooze settings: invalidation, an empty state or an error.
 */
package com.zalvono.dschat.ui.mvpview;

public interface SnoozeSettingMvpView extends MvpView {

    void invalidate();

    void showEmpty();

    void showError(Throwable e);

}
