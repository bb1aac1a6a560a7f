/*
 * Builds SnoozeSettingPresenter instances for dependency injection. get() resolves a
 * PreferencesHelper from the stored provider and passes it to the constructor, create() wraps a
 * provider in a new factory, and newSnoozeSettingPresenter() builds a presenter from a helper the
 * caller already has.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnoozeSettingPresenter_Factory implements Factory<SnoozeSettingPresenter> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public SnoozeSettingPresenter_Factory(Provider<PreferencesHelper> preferencesHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public SnoozeSettingPresenter get() {
    // Every call asks the provider again and returns a new presenter, because nothing is cached
    // here.
    return provideInstance(preferencesHelperProvider);
  }

  public static SnoozeSettingPresenter provideInstance(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SnoozeSettingPresenter(preferencesHelperProvider.get());
  }

  public static SnoozeSettingPresenter_Factory create(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SnoozeSettingPresenter_Factory(preferencesHelperProvider);
  }

  public static SnoozeSettingPresenter newSnoozeSettingPresenter(
      PreferencesHelper preferencesHelper) {
    return new SnoozeSettingPresenter(preferencesHelper);
  }
}
