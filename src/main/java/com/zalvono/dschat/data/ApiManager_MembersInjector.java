/*
 * Assigns a PreferencesHelper to the mPreferencesHelper field of an ApiManager for Dagger, taking
 * the value from a provider.
 */
package com.zalvono.dschat.data;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiManager_MembersInjector implements MembersInjector<ApiManager> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ApiManager_MembersInjector(Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<ApiManager> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ApiManager_MembersInjector(mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(ApiManager instance) {
    // Calls get() on the provider at each injection, so the provider decides whether ApiManager
    // instances share one helper.
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPreferencesHelper(
      ApiManager instance, PreferencesHelper mPreferencesHelper) {
    // Writes the field directly, so it must stay non-private and in this package.
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
