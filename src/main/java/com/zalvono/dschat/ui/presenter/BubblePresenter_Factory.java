/*
 * Supplies BubblePresenter objects to Dagger by passing an AccountManager and a PreferencesHelper
 * straight to the constructor, and unlike the bookmark factory no field injection follows. Each
 * get() builds a new presenter, since nothing here caches the result.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BubblePresenter_Factory implements Factory<BubblePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public BubblePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public BubblePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Providers are read in constructor-argument order, account manager first, at the moment the
   * presenter is built.
   */
  public static BubblePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new BubblePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static BubblePresenter_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new BubblePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold both dependencies, and performs no
   * member injection either.
   */
  public static BubblePresenter newBubblePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new BubblePresenter(accountManager, preferencesHelper);
  }
}
