/*
 * Builds CreatePasscodePresenter instances for dagger's Factory interface from an AccountManager
 * provider and a PreferencesHelper provider. get() forwards to provideInstance, which reads each
 * provider at call time and passes the values to the presenter's injected constructor in that
 * order. create wraps a pair of providers in a new factory. newCreatePasscodePresenter takes
 * already-resolved instances and bypasses the providers entirely.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreatePasscodePresenter_Factory implements Factory<CreatePasscodePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public CreatePasscodePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public CreatePasscodePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * This method is static, so the same construction is available without a factory instance, and
   * each call produces a new presenter.
   */
  public static CreatePasscodePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CreatePasscodePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static CreatePasscodePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CreatePasscodePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static CreatePasscodePresenter newCreatePasscodePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new CreatePasscodePresenter(accountManager, preferencesHelper);
  }
}
