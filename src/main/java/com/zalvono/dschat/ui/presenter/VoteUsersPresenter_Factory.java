/*
 * Dagger factory for VoteUsersPresenter, holding a provider of AccountManager.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoteUsersPresenter_Factory implements Factory<VoteUsersPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public VoteUsersPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public VoteUsersPresenter get() {
    // Every get returns a new presenter built by provideInstance with a manager freshly taken from
    // the provider.
    return provideInstance(accountManagerProvider);
  }

  public static VoteUsersPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new VoteUsersPresenter(accountManagerProvider.get());
  }

  public static VoteUsersPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new VoteUsersPresenter_Factory(accountManagerProvider);
  }

  /**
   * Builds a presenter straight from a given AccountManager, without any provider.
   */
  public static VoteUsersPresenter newVoteUsersPresenter(AccountManager accountManager) {
    return new VoteUsersPresenter(accountManager);
  }
}
