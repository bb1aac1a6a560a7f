/*
 * Dagger MembersInjector that fills ScheduleSnoozeFragment's two @Inject fields. It keeps a
 * Provider for the presenter and one for PreferencesHelper. injectMembers takes one value from
 * each provider and assigns it directly to the fragment field. The static inject methods perform
 * the same single-field assignment with a value supplied by the caller. Because the fields are
 * written directly, they must not be private.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.ScheduleSnoozePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleSnoozeFragment_MembersInjector implements MembersInjector<ScheduleSnoozeFragment> {
  private final Provider<ScheduleSnoozePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ScheduleSnoozeFragment_MembersInjector(Provider<ScheduleSnoozePresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<ScheduleSnoozeFragment> create(Provider<ScheduleSnoozePresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider) {
      return new ScheduleSnoozeFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(ScheduleSnoozeFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(ScheduleSnoozeFragment instance, ScheduleSnoozePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(ScheduleSnoozeFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
