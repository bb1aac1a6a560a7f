/*
 * Dagger factory that builds VotePresenter from a provider of AccountManager.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VotePresenter_Factory implements Factory<VotePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public VotePresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public VotePresenter get() {
    // Each get builds a new presenter and asks the provider for an AccountManager again; nothing
    // is cached here.
    return provideInstance(accountManagerProvider);
  }

  public static VotePresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new VotePresenter(accountManagerProvider.get());
  }

  public static VotePresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new VotePresenter_Factory(accountManagerProvider);
  }

  /**
   * Builds a presenter from an AccountManager already in hand, bypassing the provider.
   */
  public static VotePresenter newVotePresenter(AccountManager accountManager) {
    return new VotePresenter(accountManager);
  }
}
