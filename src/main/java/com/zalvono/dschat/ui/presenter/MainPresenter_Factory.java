/*
 * Builds MainPresenter from four providers. get and provideInstance resolve every provider on each
 * call, so each call returns a new presenter. create wraps the providers, and newMainPresenter
 * builds from values already at hand.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<Context> contextProvider;

  public MainPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<Context> contextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached here; repeated calls yield separate presenters.
   */
  @Override
  public MainPresenter get() {
    return provideInstance(
        accountManagerProvider, preferencesHelperProvider, apiManagerProvider, contextProvider);
  }

  /**
   * Argument order must match MainPresenter's constructor: account manager, preferences, API
   * manager, then context.
   */
  public static MainPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<Context> contextProvider) {
    return new MainPresenter(
        accountManagerProvider.get(),
        preferencesHelperProvider.get(),
        apiManagerProvider.get(),
        contextProvider.get());
  }

  /**
   * Only stores the providers; no provider is resolved until get is called.
   */
  public static MainPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<Context> contextProvider) {
    return new MainPresenter_Factory(
        accountManagerProvider, preferencesHelperProvider, apiManagerProvider, contextProvider);
  }

  /**
   * Bypasses the providers and uses the given instances directly.
   */
  public static MainPresenter newMainPresenter(
      AccountManager accountManager,
      PreferencesHelper preferencesHelper,
      ApiManager apiManager,
      Context context) {
    return new MainPresenter(accountManager, preferencesHelper, apiManager, context);
  }
}
