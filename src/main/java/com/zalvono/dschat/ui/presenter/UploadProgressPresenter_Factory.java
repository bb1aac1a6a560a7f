/*
 * Dagger Factory that builds UploadProgressPresenter from three providers: account manager,
 * preferences and application context. get() pulls a fresh value from each provider and constructs
 * a new presenter on every call. create wraps the providers, and newUploadProgressPresenter builds
 * a presenter directly from ready values.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadProgressPresenter_Factory implements Factory<UploadProgressPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<Context> contextProvider;

  public UploadProgressPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Context> contextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UploadProgressPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider, contextProvider);
  }

  /**
   * Calls the package-private constructor, which is reachable because this class shares the
   * presenter's package.
   */
  public static UploadProgressPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Context> contextProvider) {
    return new UploadProgressPresenter(
        accountManagerProvider.get(), preferencesHelperProvider.get(), contextProvider.get());
  }

  public static UploadProgressPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Context> contextProvider) {
    return new UploadProgressPresenter_Factory(
        accountManagerProvider, preferencesHelperProvider, contextProvider);
  }

  public static UploadProgressPresenter newUploadProgressPresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper, Context appContext) {
    return new UploadProgressPresenter(accountManager, preferencesHelper, appContext);
  }
}
