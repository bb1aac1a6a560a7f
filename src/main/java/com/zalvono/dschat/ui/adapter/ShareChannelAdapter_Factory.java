/*
 * Builds ShareChannelAdapter instances for Dagger from a Fragment provider and a PreferencesHelper
 * provider. Both providers are read on every get or provideInstance call, so each call constructs
 * a new adapter. create only stores the providers for later use. newShareChannelAdapter skips the
 * providers and passes already-resolved values straight to the constructor.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareChannelAdapter_Factory implements Factory<ShareChannelAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ShareChannelAdapter_Factory(
        Provider<Fragment> fragmentProvider,
        Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  /**
   * Arguments reach the constructor in the order fragment, then preferences helper, which matches
   * the order of the providers given to create.
   */
  @Override 
  public ShareChannelAdapter get() {
    ShareChannelAdapter instance = new ShareChannelAdapter(fragmentProvider.get(), mPreferencesHelperProvider.get());
    return instance;
  }

  public static ShareChannelAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ShareChannelAdapter(fragmentProvider.get(), mPreferencesHelperProvider.get());
  }

  public static ShareChannelAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ShareChannelAdapter_Factory(fragmentProvider, mPreferencesHelperProvider);
  }

  public static ShareChannelAdapter newShareChannelAdapter(Fragment fragment, PreferencesHelper mPreferencesHelper) {
    return new ShareChannelAdapter(fragment, mPreferencesHelper);
  }
}
