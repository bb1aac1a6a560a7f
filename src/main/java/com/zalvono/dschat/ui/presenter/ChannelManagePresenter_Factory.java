/*
 * Builds ChannelManagePresenter instances for Dagger by resolving its AccountManager and
 * PreferencesHelper providers and passing both to the constructor, with no member injection
 * afterwards. It sits in the same package as the presenter, which matters because the presenter's
 * constructor has package-private access.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelManagePresenter_Factory implements Factory<ChannelManagePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ChannelManagePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ChannelManagePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Each invocation resolves both providers again and returns a new presenter; nothing is cached
   * here.
   */
  public static ChannelManagePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ChannelManagePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static ChannelManagePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ChannelManagePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies.
   */
  public static ChannelManagePresenter newChannelManagePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new ChannelManagePresenter(accountManager, preferencesHelper);
  }
}
