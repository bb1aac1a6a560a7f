/*
 * Builds ForwardChannelsPresenter instances for Dagger from a Provider of AccountManager.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForwardChannelsPresenter_Factory implements Factory<ForwardChannelsPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public ForwardChannelsPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ForwardChannelsPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static ForwardChannelsPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    return new ForwardChannelsPresenter(accountManagerProvider.get());
  }

  public static ForwardChannelsPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new ForwardChannelsPresenter_Factory(accountManagerProvider);
  }

  /**
   * Direct construction for a caller that already has an AccountManager.
   */
  public static ForwardChannelsPresenter newForwardChannelsPresenter(
      AccountManager accountManager) {
    return new ForwardChannelsPresenter(accountManager);
  }
}
