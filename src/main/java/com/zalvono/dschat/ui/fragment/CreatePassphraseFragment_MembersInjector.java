/*
 * Fills the fragment's two injected fields from providers. injectMembers gets one instance from
 * each provider, the presenter first and then the preferences helper. It assigns each through a
 * static setter that can also be called alone to set just that field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.CreatePasscodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreatePassphraseFragment_MembersInjector implements MembersInjector<CreatePassphraseFragment> {
  private final Provider<CreatePasscodePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  /**
   * The constructor only stores the providers; nothing is fetched until injectMembers runs.
   */
  public CreatePassphraseFragment_MembersInjector(Provider<CreatePasscodePresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<CreatePassphraseFragment> create(Provider<CreatePasscodePresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider) {
      return new CreatePassphraseFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(CreatePassphraseFragment instance) {
    // get runs on every call, so whether the fragment receives a new or a shared presenter depends
    // on how the provider is scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(CreatePassphraseFragment instance, CreatePasscodePresenter mPresenter) {
    // The setter writes the field directly, so the field must be visible within this package.
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(CreatePassphraseFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
