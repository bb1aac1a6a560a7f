/*
 * Dagger members injector for SnoozeSettingFragment: it holds one Provider for each @Inject field
 * and copies a fresh value from each into a given fragment instance. The static inject methods let
 * the fields be set one at a time, and injectMembers calls all three of them. The fields are
 * package-private, which is why this class lives in the same package.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.SnoozeSettingPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SnoozeSettingFragment_MembersInjector implements MembersInjector<SnoozeSettingFragment> {
  private final Provider<SnoozeSettingPresenter> mPresenterProvider;
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;
  private final Provider<ApiManager> mApiManagerProvider;

  public SnoozeSettingFragment_MembersInjector(Provider<SnoozeSettingPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<ApiManager> mApiManagerProvider) {  
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<SnoozeSettingFragment> create(Provider<SnoozeSettingPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<ApiManager> mApiManagerProvider) {  
      return new SnoozeSettingFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(SnoozeSettingFragment instance) {  
    // Each get() is called anew on every injection, so whether two fragments share a presenter
    // depends on how the Provider is scoped. The fragment needs all three fields set before its
    // onCreate, which calls mApiManager.support.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so passing null leaves the fragment without a
   * presenter.
   */
  public static void injectMPresenter(SnoozeSettingFragment instance, SnoozeSettingPresenter mPresenter) {  
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(SnoozeSettingFragment instance, PreferencesHelper mPreferencesHelper) {  
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMApiManager(SnoozeSettingFragment instance, ApiManager mApiManager) {  
    instance.mApiManager = mApiManager;
  }
}
