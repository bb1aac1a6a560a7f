/*
 * Supplies ScheduleSnoozePresenter instances through the dependency injection graph. get and
 * provideInstance resolve an AccountManager from the Provider each time and wrap it in a new
 * presenter, while newScheduleSnoozePresenter takes the account manager directly.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleSnoozePresenter_Factory implements Factory<ScheduleSnoozePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public ScheduleSnoozePresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ScheduleSnoozePresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static ScheduleSnoozePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // A new presenter for every request; no instance is kept or shared by this class.
    return new ScheduleSnoozePresenter(accountManagerProvider.get());
  }

  public static ScheduleSnoozePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new ScheduleSnoozePresenter_Factory(accountManagerProvider);
  }

  public static ScheduleSnoozePresenter newScheduleSnoozePresenter(AccountManager accountManager) {
    return new ScheduleSnoozePresenter(accountManager);
  }
}
