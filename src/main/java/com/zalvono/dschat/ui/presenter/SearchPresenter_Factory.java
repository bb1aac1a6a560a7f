/*
 * Builds SearchPresenter objects through Dagger's Factory interface. create wraps a Provider of
 * AccountManager, and each get pulls one AccountManager from it and passes it to a new presenter.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public SearchPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SearchPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static SearchPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    // The provider is asked on every call, so each presenter gets whatever instance the provider
    // hands out at that moment.
    return new SearchPresenter(accountManagerProvider.get());
  }

  public static SearchPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new SearchPresenter_Factory(accountManagerProvider);
  }

  public static SearchPresenter newSearchPresenter(AccountManager accountManager) {
    return new SearchPresenter(accountManager);
  }
}
