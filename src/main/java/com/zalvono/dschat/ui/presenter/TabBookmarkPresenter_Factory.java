/*
 * Builds TabBookmarkPresenter instances for dependency injection. get() pulls an AccountManager
 * from the stored provider on every call, create() wraps a provider in a factory, and
 * newTabBookmarkPresenter() builds a presenter from a manager that is already resolved.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabBookmarkPresenter_Factory implements Factory<TabBookmarkPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public TabBookmarkPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TabBookmarkPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static TabBookmarkPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // Each call creates a separate presenter, so no state is shared between instances.
    return new TabBookmarkPresenter(accountManagerProvider.get());
  }

  public static TabBookmarkPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new TabBookmarkPresenter_Factory(accountManagerProvider);
  }

  public static TabBookmarkPresenter newTabBookmarkPresenter(AccountManager accountManager) {
    return new TabBookmarkPresenter(accountManager);
  }
}
