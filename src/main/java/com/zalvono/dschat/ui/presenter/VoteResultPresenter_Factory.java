/*
 * Dagger factory producing VoteResultPresenter instances from an AccountManager provider: create
 * wraps a provider and get builds through provideInstance.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoteResultPresenter_Factory implements Factory<VoteResultPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public VoteResultPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public VoteResultPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  /**
   * Takes an AccountManager from the provider on every call, so whether the same manager comes
   * back depends on the provider.
   */
  public static VoteResultPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new VoteResultPresenter(accountManagerProvider.get());
  }

  public static VoteResultPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new VoteResultPresenter_Factory(accountManagerProvider);
  }

  /**
   * Direct construction for callers that already hold an AccountManager.
   */
  public static VoteResultPresenter newVoteResultPresenter(AccountManager accountManager) {
    return new VoteResultPresenter(accountManager);
  }
}
