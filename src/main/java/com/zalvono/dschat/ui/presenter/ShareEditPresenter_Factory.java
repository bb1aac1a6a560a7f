/*
 * Builds ShareEditPresenter instances for Dagger from providers of its three dependencies. get()
 * delegates to provideInstance, which asks each provider for a value and calls the constructor, so
 * every get() yields a new presenter. create wraps the providers in a factory, and
 * newShareEditPresenter builds one straight from ready instances.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareEditPresenter_Factory implements Factory<ShareEditPresenter> {
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ShareEditPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ShareEditPresenter get() {
    // Providers are read on each call rather than at construction, so each new presenter receives
    // their current values.
    return provideInstance(
        contextProvider, accountManagerProvider, preferencesHelperProvider);
  }

  public static ShareEditPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ShareEditPresenter(
        contextProvider.get(),
        accountManagerProvider.get(),
        preferencesHelperProvider.get());
  }

  public static ShareEditPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ShareEditPresenter_Factory(
        contextProvider, accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Skips providers entirely, for callers already holding the three dependencies.
   */
  public static ShareEditPresenter newShareEditPresenter(
      Context context,
      AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new ShareEditPresenter(context, accountManager, preferencesHelper);
  }
}
