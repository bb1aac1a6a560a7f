/*
 * Fills a PassphraseFragment's injected fields through Dagger's MembersInjector contract. It keeps
 * one Provider per field, and injectMembers takes a value from each in turn, presenter,
 * preferences and API manager, and writes it straight into the fragment. The static inject methods
 * let a caller set a single field without holding providers.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.PasscodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PassphraseFragment_MembersInjector implements MembersInjector<PassphraseFragment> {
  private final Provider<PasscodePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public PassphraseFragment_MembersInjector(Provider<PasscodePresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<ApiManager> mApiManagerProvider) {  
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  @Override
  public void injectMembers(PassphraseFragment instance) {  
    // Each call asks every provider for a value, so whether the fragment gets a shared or a new
    // instance depends on the provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());  
  }

  public static MembersInjector<PassphraseFragment> create(Provider<PasscodePresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<ApiManager> mApiManagerProvider) {  
      return new PassphraseFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mApiManagerProvider);
  }

  /**
   * Assigns the field directly, which needs it to be visible within this package.
   */
  public static void injectMPresenter(PassphraseFragment instance, PasscodePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(PassphraseFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMApiManager(PassphraseFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
