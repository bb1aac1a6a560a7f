/*
 * Builds PasscodePresenter instances for dependency injection from two providers, one for
 * AccountManager and one for PreferencesHelper. get() defers to provideInstance, which pulls a
 * value from each provider at call time. create wraps the providers in a new factory, and
 * newPasscodePresenter builds straight from objects already in hand.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasscodePresenter_Factory implements Factory<PasscodePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public PasscodePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public PasscodePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static PasscodePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Both providers are read on every call, so each get() yields a new presenter; the values go
    // in constructor order, account manager first.
    return new PasscodePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static PasscodePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new PasscodePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static PasscodePresenter newPasscodePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new PasscodePresenter(accountManager, preferencesHelper);
  }
}
