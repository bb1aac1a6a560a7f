/*
 * Supplies SchedulePostPresenter instances through the dependency injection graph. get and
 * provideInstance pull an AccountManager from the Provider on every call and build a new presenter
 * with it, while newSchedulePostPresenter builds one from an account manager already in hand.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchedulePostPresenter_Factory implements Factory<SchedulePostPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public SchedulePostPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SchedulePostPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static SchedulePostPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // Builds a fresh presenter on every call; nothing here caches it.
    return new SchedulePostPresenter(accountManagerProvider.get());
  }

  public static SchedulePostPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new SchedulePostPresenter_Factory(accountManagerProvider);
  }

  public static SchedulePostPresenter newSchedulePostPresenter(AccountManager accountManager) {
    return new SchedulePostPresenter(accountManager);
  }
}
