/*
 * Dagger Factory for CropPresenter: each get() pulls an AccountManager and a PreferencesHelper
 * from their providers and builds a new presenter, caching nothing. create() wraps the providers
 * in a factory, while newCropPresenter builds a presenter from values already resolved and
 * consults no provider.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CropPresenter_Factory implements Factory<CropPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public CropPresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public CropPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Both providers are read on every call, AccountManager first to match the constructor's
   * parameter order.
   */
  public static CropPresenter provideInstance(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CropPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static CropPresenter_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CropPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * For callers that already hold both dependencies; the result is a fresh presenter each time.
   */
  public static CropPresenter newCropPresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new CropPresenter(accountManager, preferencesHelper);
  }
}
