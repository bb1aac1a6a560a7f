/*
 * Builds PrefInfoPresenter instances from three providers: the application Context, AccountManager
 * and PreferencesHelper. get() defers to provideInstance, which reads each provider once per call
 * and passes the values in constructor order. create wraps the providers in a new factory, and
 * newPrefInfoPresenter builds straight from objects already in hand.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefInfoPresenter_Factory implements Factory<PrefInfoPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public PrefInfoPresenter_Factory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public PrefInfoPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider, preferencesHelperProvider);
  }

  public static PrefInfoPresenter provideInstance(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Every call builds a new presenter; the factory caches no instance.
    return new PrefInfoPresenter(contextProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static PrefInfoPresenter_Factory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new PrefInfoPresenter_Factory(contextProvider, accountManagerProvider, preferencesHelperProvider);
  }

  public static PrefInfoPresenter newPrefInfoPresenter(Context context,
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    // Skips the providers, so the caller supplies the Context that the presenter later passes to
    // SyncWorker.reconnect.
    return new PrefInfoPresenter(context, accountManager, preferencesHelper);
  }
}
