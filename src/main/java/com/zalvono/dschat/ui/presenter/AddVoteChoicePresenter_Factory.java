package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory for AddVoteChoicePresenter: each get() builds a new presenter, taking an
 * AccountManager from the stored provider at that moment.
 */
public final class AddVoteChoicePresenter_Factory implements Factory<AddVoteChoicePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public AddVoteChoicePresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AddVoteChoicePresenter get() {
    return provideInstance(accountManagerProvider);
  }

  /**
   * Calls the provider on every invocation, so no presenter is cached or shared between calls.
   */
  public static AddVoteChoicePresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new AddVoteChoicePresenter(accountManagerProvider.get());
  }

  public static AddVoteChoicePresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new AddVoteChoicePresenter_Factory(accountManagerProvider);
  }

  /**
   * Builds a presenter from an AccountManager already in hand, with no provider involved.
   */
  public static AddVoteChoicePresenter newAddVoteChoicePresenter(AccountManager accountManager) {
    return new AddVoteChoicePresenter(accountManager);
  }
}
