/*
 * Builds TabForwardPresenter instances for dependency injection. get() resolves an AccountManager
 * through the stored provider each time, create() wraps a provider in a factory, and
 * newTabForwardPresenter() builds a presenter from a manager that has already been obtained.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabForwardPresenter_Factory implements Factory<TabForwardPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public TabForwardPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TabForwardPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static TabForwardPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // A new presenter is constructed on every call, with nothing cached in the factory.
    return new TabForwardPresenter(accountManagerProvider.get());
  }

  public static TabForwardPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new TabForwardPresenter_Factory(accountManagerProvider);
  }

  public static TabForwardPresenter newTabForwardPresenter(AccountManager accountManager) {
    return new TabForwardPresenter(accountManager);
  }
}
