/*
 * Creates ChangePasscodePresenter objects for Dagger, feeding its AccountManager and
 * PreferencesHelper providers into the constructor on each get() call. All dependencies travel
 * through the constructor, so no member injection step follows and the presenter is complete once
 * returned.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasscodePresenter_Factory implements Factory<ChangePasscodePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ChangePasscodePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ChangePasscodePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Static, so other wiring code can build a presenter from providers without holding a factory;
   * each call produces a distinct presenter.
   */
  public static ChangePasscodePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ChangePasscodePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static ChangePasscodePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ChangePasscodePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Takes resolved dependencies instead of providers, for callers that already have them.
   */
  public static ChangePasscodePresenter newChangePasscodePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new ChangePasscodePresenter(accountManager, preferencesHelper);
  }
}
