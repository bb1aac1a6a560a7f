/*
 * Builds ForgetPasscodePresenter instances for Dagger from providers of AccountManager and
 * PreferencesHelper.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgetPasscodePresenter_Factory implements Factory<ForgetPasscodePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ForgetPasscodePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ForgetPasscodePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Static form that works without a factory instance; the argument order matches the constructor,
   * with AccountManager first.
   */
  public static ForgetPasscodePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ForgetPasscodePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  /**
   * Wraps the two providers; no presenter is built until get() is called.
   */
  public static ForgetPasscodePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ForgetPasscodePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Constructs directly from instances already at hand, skipping the providers.
   */
  public static ForgetPasscodePresenter newForgetPasscodePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new ForgetPasscodePresenter(accountManager, preferencesHelper);
  }
}
