/*
 * Dagger Factory that builds a new ChannelSettingPresenter on each get(), taking an AccountManager
 * and a PreferencesHelper from the stored providers. The static create wraps the two providers
 * into a factory, and provideInstance does the provider lookups. newChannelSettingPresenter takes
 * ready instances and skips the providers entirely.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelSettingPresenter_Factory implements Factory<ChannelSettingPresenter> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ChannelSettingPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ChannelSettingPresenter get() {  
    // The providers are read on every call, so each get() returns a fresh presenter rather than a
    // cached one.
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static ChannelSettingPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Argument order follows the constructor: account manager first, then preferences.
    return new ChannelSettingPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static ChannelSettingPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    return new ChannelSettingPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static ChannelSettingPresenter newChannelSettingPresenter(
      AccountManager accountManager,
      PreferencesHelper preferenceHelper) {  
    return new ChannelSettingPresenter(accountManager, preferenceHelper);
  }
}
