/*
 * Sets the PreferencesHelper dependency on a NotificationSettingFragment. injectMembers gets a
 * helper from the provider on each call and hands it to injectMPreferencesHelper. That method
 * assigns the fragment's package-private field directly, which works because both classes share a
 * package.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationSettingFragment_MembersInjector implements MembersInjector<NotificationSettingFragment> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public NotificationSettingFragment_MembersInjector(
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<NotificationSettingFragment> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new NotificationSettingFragment_MembersInjector(mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(NotificationSettingFragment instance) {
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPreferencesHelper(NotificationSettingFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
