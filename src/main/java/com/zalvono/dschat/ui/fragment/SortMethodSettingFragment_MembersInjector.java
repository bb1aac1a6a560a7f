/*
 * Dagger members injector for SortMethodSettingFragment: it sets the one injected
 * PreferencesHelper field from its Provider. create and the constructor do the same thing, and
 * injectMPreferencesHelper can be called on its own.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SortMethodSettingFragment_MembersInjector implements MembersInjector<SortMethodSettingFragment> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public SortMethodSettingFragment_MembersInjector(Provider<PreferencesHelper> mPreferencesHelperProvider) {  
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<SortMethodSettingFragment> create(Provider<PreferencesHelper> mPreferencesHelperProvider) {  
      return new SortMethodSettingFragment_MembersInjector(mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(SortMethodSettingFragment instance) {  
    // A new get() on every call, so each fragment instance gets whatever the Provider's scope
    // supplies.
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPreferencesHelper(SortMethodSettingFragment instance, PreferencesHelper mPreferencesHelper) {  
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
