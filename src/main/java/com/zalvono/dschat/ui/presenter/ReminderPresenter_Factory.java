/*
 * Makes ReminderPresenter instances for dependency injection. get() obtains an AccountManager from
 * the provider and constructs a new presenter with it on each call. create builds the factory from
 * a provider, and newReminderPresenter constructs a presenter from an AccountManager supplied
 * directly by the caller.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReminderPresenter_Factory implements Factory<ReminderPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public ReminderPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ReminderPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static ReminderPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new ReminderPresenter(accountManagerProvider.get());
  }

  public static ReminderPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new ReminderPresenter_Factory(accountManagerProvider);
  }

  public static ReminderPresenter newReminderPresenter(AccountManager accountManager) {
    return new ReminderPresenter(accountManager);
  }
}
