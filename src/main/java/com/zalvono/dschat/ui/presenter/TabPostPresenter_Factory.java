/*
 * Supplies TabPostPresenter instances for dependency injection. get() pulls an AccountManager from
 * the stored provider and builds a new presenter through provideInstance, while create and
 * newTabPostPresenter build a factory or a presenter directly.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabPostPresenter_Factory implements Factory<TabPostPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public TabPostPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TabPostPresenter get() {
    // Each call constructs a fresh presenter; nothing is cached in this factory.
    return provideInstance(accountManagerProvider);
  }

  public static TabPostPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new TabPostPresenter(accountManagerProvider.get());
  }

  public static TabPostPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new TabPostPresenter_Factory(accountManagerProvider);
  }

  public static TabPostPresenter newTabPostPresenter(AccountManager accountManager) {
    return new TabPostPresenter(accountManager);
  }
}
