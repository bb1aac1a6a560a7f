/*
 * Supplies a ChannelSettingFragment with four dependencies: an API manager, a presenter, a
 * preferences helper and an account manager. Each comes from its own provider, held in a final
 * field that is set once by the constructor or by the static create factory. injectMembers asks
 * each provider for a value in a fixed order, API manager first and account manager last. It hands
 * each value to a static setter that writes the matching field on the fragment, and these setters
 * can also be called alone to set a single field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.ChannelSettingPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelSettingFragment_MembersInjector implements MembersInjector<ChannelSettingFragment> {
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<ChannelSettingPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public ChannelSettingFragment_MembersInjector(Provider<ApiManager> mApiManagerProvider, Provider<ChannelSettingPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<AccountManager> mAccountManagerProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<ChannelSettingFragment> create(Provider<ApiManager> mApiManagerProvider, Provider<ChannelSettingPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<AccountManager> mAccountManagerProvider) {
      return new ChannelSettingFragment_MembersInjector(mApiManagerProvider, mPresenterProvider, mPreferencesHelperProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(ChannelSettingFragment instance) {
    // The setters assign the fragment's fields directly, so those fields must be visible from this
    // package; making any of them private would stop these assignments from compiling.
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMApiManager(ChannelSettingFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPresenter(ChannelSettingFragment instance, ChannelSettingPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(ChannelSettingFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAccountManager(ChannelSettingFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
