/*
 * Dagger Factory for AdvancedSearchPresenter: each get() constructs a fresh presenter, reading an
 * AccountManager from the stored provider at the time of the call.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvancedSearchPresenter_Factory implements Factory<AdvancedSearchPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public AdvancedSearchPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AdvancedSearchPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  /**
   * Queries the provider on every invocation, so two calls give two distinct presenters.
   */
  public static AdvancedSearchPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new AdvancedSearchPresenter(accountManagerProvider.get());
  }

  public static AdvancedSearchPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new AdvancedSearchPresenter_Factory(accountManagerProvider);
  }

  /**
   * Builds a presenter directly from an AccountManager the caller already holds, bypassing any
   * provider.
   */
  public static AdvancedSearchPresenter newAdvancedSearchPresenter(AccountManager accountManager) {
    return new AdvancedSearchPresenter(accountManager);
  }
}
