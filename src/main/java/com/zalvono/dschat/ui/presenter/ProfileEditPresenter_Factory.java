/*
 * Builds ProfileEditPresenter instances for dependency injection from a Provider of
 * AccountManager. get() creates a new presenter on every call, using whatever the provider yields
 * at that moment. create wraps a provider in a factory, and newProfileEditPresenter skips the
 * provider and uses an AccountManager the caller already holds.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileEditPresenter_Factory implements Factory<ProfileEditPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public ProfileEditPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ProfileEditPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static ProfileEditPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new ProfileEditPresenter(accountManagerProvider.get());
  }

  public static ProfileEditPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new ProfileEditPresenter_Factory(accountManagerProvider);
  }

  public static ProfileEditPresenter newProfileEditPresenter(AccountManager accountManager) {
    return new ProfileEditPresenter(accountManager);
  }
}
