/*
 * Dagger Factory for EditVotePresenter. get() and provideInstance build a new presenter from the
 * AccountManager provider's current value on each call. create wraps a provider, and
 * newEditVotePresenter takes a ready instance.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditVotePresenter_Factory
    implements Factory<EditVotePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public EditVotePresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EditVotePresenter get() {
    return provideInstance(accountManagerProvider);
  }

  /**
   * Reads the provider once per call.
   */
  public static EditVotePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    return new EditVotePresenter(accountManagerProvider.get());
  }

  public static EditVotePresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new EditVotePresenter_Factory(accountManagerProvider);
  }

  public static EditVotePresenter newEditVotePresenter(AccountManager am) {
    return new EditVotePresenter(am);
  }
}
