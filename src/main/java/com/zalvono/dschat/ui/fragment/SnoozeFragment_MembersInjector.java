/*
 * Sets SnoozeFragment's presenter and preferences fields from two providers. injectMembers calls
 * each provider's get once and assigns the results through the static setters, presenter first.
 * Both fields must be set before onCreateDialog runs, because it uses both.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.SnoozePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SnoozeFragment_MembersInjector implements MembersInjector<SnoozeFragment> {
  private final Provider<SnoozePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public SnoozeFragment_MembersInjector(
      Provider<SnoozePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<SnoozeFragment> create(
      Provider<SnoozePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new SnoozeFragment_MembersInjector(
        mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(SnoozeFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    // Both fields are package-visible, which lets these static methods assign them from outside
    // the fragment class.
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(
      SnoozeFragment instance, SnoozePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      SnoozeFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
