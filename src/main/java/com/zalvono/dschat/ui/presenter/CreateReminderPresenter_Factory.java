/*
 * Builds CreateReminderPresenter instances for dagger's Factory interface from a single
 * AccountManager provider. get() goes through provideInstance, which reads the provider on each
 * call. create wraps a provider, and newCreateReminderPresenter builds from an instance at hand.
 * The factory must sit in the presenter's package because the presenter's constructor is
 * package-private.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateReminderPresenter_Factory implements Factory<CreateReminderPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public CreateReminderPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public CreateReminderPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static CreateReminderPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    return new CreateReminderPresenter(accountManagerProvider.get());
  }

  public static CreateReminderPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new CreateReminderPresenter_Factory(accountManagerProvider);
  }

  public static CreateReminderPresenter newCreateReminderPresenter(AccountManager accountManager) {
    return new CreateReminderPresenter(accountManager);
  }
}
