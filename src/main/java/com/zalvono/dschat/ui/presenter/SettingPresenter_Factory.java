/*
 * Creates SettingPresenter objects through Dagger's Factory interface. Each get pulls one
 * AccountManager and one PreferencesHelper from their Providers and passes them, in that order, to
 * the constructor. create wraps the two providers, and newSettingPresenter skips providers for
 * callers that already hold both objects.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingPresenter_Factory implements Factory<SettingPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public SettingPresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public SettingPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static SettingPresenter provideInstance(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Both providers are asked on every call and this factory keeps no presenter, so each get
    // returns a new one.
    return new SettingPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static SettingPresenter_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SettingPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static SettingPresenter newSettingPresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new SettingPresenter(accountManager, preferencesHelper);
  }
}
