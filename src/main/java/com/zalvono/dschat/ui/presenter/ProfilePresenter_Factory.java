/*
 * Supplies ProfilePresenter to dependency injection. get() pulls an AccountManager from the held
 * provider and constructs a fresh presenter each time. create builds the factory around a
 * provider, and newProfilePresenter constructs a presenter directly from an AccountManager
 * instance the caller already has.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilePresenter_Factory implements Factory<ProfilePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public ProfilePresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ProfilePresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static ProfilePresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new ProfilePresenter(accountManagerProvider.get());
  }

  public static ProfilePresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new ProfilePresenter_Factory(accountManagerProvider);
  }

  public static ProfilePresenter newProfilePresenter(AccountManager accountManager) {
    return new ProfilePresenter(accountManager);
  }
}
