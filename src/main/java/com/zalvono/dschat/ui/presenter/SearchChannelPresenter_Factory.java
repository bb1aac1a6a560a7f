/*
 * Supplies SearchChannelPresenter instances through the dependency injection graph. get and
 * provideInstance fetch an AccountManager from the Provider on each call and build a new
 * presenter, while newSearchChannelPresenter builds one from a given account manager.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchChannelPresenter_Factory implements Factory<SearchChannelPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public SearchChannelPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SearchChannelPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static SearchChannelPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // Each call yields a separate presenter; nothing is cached.
    return new SearchChannelPresenter(accountManagerProvider.get());
  }

  public static SearchChannelPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new SearchChannelPresenter_Factory(accountManagerProvider);
  }

  public static SearchChannelPresenter newSearchChannelPresenter(AccountManager accountManager) {
    return new SearchChannelPresenter(accountManager);
  }
}
