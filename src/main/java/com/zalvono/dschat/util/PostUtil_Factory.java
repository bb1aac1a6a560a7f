/*
 * Supplies PostUtil instances to the dependency graph. The factory keeps one provider for
 * ApiManager and one for PreferencesHelper, and get() resolves both and passes them to the
 * PostUtil constructor.
 */
package com.zalvono.dschat.util;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PostUtil on every get(); the app component caches it, so in practice one exists.
 */
public final class PostUtil_Factory implements Factory<PostUtil> {
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public PostUtil_Factory(
      Provider<ApiManager> mApiManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  @Override
  public PostUtil get() {
    return provideInstance(mApiManagerProvider, mPreferencesHelperProvider);
  }

  /**
   * The providers' get() is called each time a PostUtil is built, so each instance receives
   * whatever the providers hand out at that moment.
   */
  public static PostUtil provideInstance(
      Provider<ApiManager> mApiManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new PostUtil(mApiManagerProvider.get(), mPreferencesHelperProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static PostUtil_Factory create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new PostUtil_Factory(mApiManagerProvider, mPreferencesHelperProvider);
  }

  /** Proxies {@link PostUtil#PostUtil(ApiManager, PreferencesHelper)} */
  public static PostUtil newPostUtil(ApiManager mApiManager, PreferencesHelper mPreferencesHelper) {
    // Skips the providers entirely, for callers that already hold both dependencies.
    return new PostUtil(mApiManager, mPreferencesHelper);
  }
}
