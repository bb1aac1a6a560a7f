/*
 * Creates PromoteChannelPresenter objects for dependency injection from a Provider of
 * AccountManager. Every get() call asks the provider for an AccountManager and returns a new
 * presenter built with it. The static create method wraps a provider, while
 * newPromoteChannelPresenter takes a ready AccountManager and bypasses the provider entirely.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromoteChannelPresenter_Factory implements Factory<PromoteChannelPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public PromoteChannelPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public PromoteChannelPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static PromoteChannelPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new PromoteChannelPresenter(accountManagerProvider.get());
  }

  public static PromoteChannelPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new PromoteChannelPresenter_Factory(accountManagerProvider);
  }

  public static PromoteChannelPresenter newPromoteChannelPresenter(AccountManager accountManager) {
    return new PromoteChannelPresenter(accountManager);
  }
}
