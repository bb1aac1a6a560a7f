/*
 * Dagger Factory for CreateVotePresenter; being in the same package lets it call the presenter's
 * package-private constructor. get() resolves the AccountManager and PreferencesHelper providers
 * and builds a new presenter each time, caching nothing. create() wraps the two providers, and
 * newCreateVotePresenter constructs directly from values already resolved.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateVotePresenter_Factory implements Factory<CreateVotePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public CreateVotePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public CreateVotePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Providers are read on each call in constructor order, AccountManager first.
   */
  public static CreateVotePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CreateVotePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static CreateVotePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CreateVotePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static CreateVotePresenter newCreateVotePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new CreateVotePresenter(accountManager, preferencesHelper);
  }
}
