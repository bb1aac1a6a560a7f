/*
 * Builds ApiManager objects, which need only a PreferencesHelper, in the same Dagger Factory
 * shape: get() resolves the single stored provider through provideInstance and constructs a new
 * ApiManager on each call, create() wraps a provider, and newApiManager() takes a resolved helper.
 */
package com.zalvono.dschat.data;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiManager_Factory implements Factory<ApiManager> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ApiManager_Factory(Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  @Override
  public ApiManager get() {
    return provideInstance(mPreferencesHelperProvider);
  }

  public static ApiManager provideInstance(Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ApiManager(mPreferencesHelperProvider.get());
  }

  public static ApiManager_Factory create(Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ApiManager_Factory(mPreferencesHelperProvider);
  }

  public static ApiManager newApiManager(PreferencesHelper mPreferencesHelper) {
    return new ApiManager(mPreferencesHelper);
  }
}
