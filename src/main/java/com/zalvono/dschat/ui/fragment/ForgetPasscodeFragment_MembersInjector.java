package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.ForgetPasscodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter and preferences fields of a ForgetPasscodeFragment from Dagger providers. The
 * constructor and create only keep the providers. On each injectMembers call, get() is called on
 * both, and the results are assigned directly to the fragment's non-private fields, presenter
 * first.
 */
public final class ForgetPasscodeFragment_MembersInjector implements MembersInjector<ForgetPasscodeFragment> {
  private final Provider<ForgetPasscodePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ForgetPasscodeFragment_MembersInjector(
      Provider<ForgetPasscodePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<ForgetPasscodeFragment> create(
      Provider<ForgetPasscodePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ForgetPasscodeFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(ForgetPasscodeFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(
      ForgetPasscodeFragment instance, ForgetPasscodePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      ForgetPasscodeFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
