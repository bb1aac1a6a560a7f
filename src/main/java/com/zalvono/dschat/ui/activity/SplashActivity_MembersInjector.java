/*
 * Sets the single injected field of SplashActivity. injectMembers takes a PreferencesHelper from
 * the stored provider and assigns it through the static method, which can also be called directly
 * with any value.
 */
package com.zalvono.dschat.ui.activity;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public SplashActivity_MembersInjector(
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new SplashActivity_MembersInjector(mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The provider is queried on every call. Its result, even null, is stored without a check.
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPreferencesHelper(SplashActivity instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
