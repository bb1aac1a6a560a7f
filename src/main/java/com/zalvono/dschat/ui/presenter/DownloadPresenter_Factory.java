/*
 * Builds DownloadPresenter instances for dependency injection from three providers of its
 * constructor arguments. get and provideInstance read each provider again and construct a fresh
 * presenter on every call. create only wraps the providers, and newDownloadPresenter constructs a
 * presenter from values already in hand.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadPresenter_Factory implements Factory<DownloadPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public DownloadPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public DownloadPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Pulls one value from each provider at call time, so a provider that yields new objects gives
   * each presenter its own dependencies.
   */
  public static DownloadPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DownloadPresenter(
        contextProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  /**
   * Only stores the providers; no presenter is built until get is called.
   */
  public static DownloadPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DownloadPresenter_Factory(
        contextProvider, accountManagerProvider, preferencesHelperProvider);
  }

  public static DownloadPresenter newDownloadPresenter(
      Context context, AccountManager accountManager, PreferencesHelper prefsHelper) {
    return new DownloadPresenter(context, accountManager, prefsHelper);
  }
}
