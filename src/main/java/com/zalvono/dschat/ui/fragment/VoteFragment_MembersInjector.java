/*
 * Fills the six @Inject fields of a VoteFragment. One Provider per field is captured at
 * construction, and injectMembers asks each provider for a value and assigns it through a static
 * setter, which can also be called on its own to set a single field. The fragment's injected
 * fields are usable only after injectMembers has run on it.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.adapter.VoteAdapter;
import com.zalvono.dschat.ui.presenter.VotePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per injected field, in the same order in which injectMembers uses them.
 */
public final class VoteFragment_MembersInjector implements MembersInjector<VoteFragment> {
    private final Provider<ApiManager> mApiManagerProvider;
    private final Provider<VotePresenter> mPresenterProvider;
    private final Provider<AccountManager> mAccountManagerProvider;
    private final Provider<PreferencesHelper> mPreferencesHelperProvider;
    private final Provider<VoteAdapter> mAdapterProvider;
    private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  /**
   * Only stores the providers; no values are fetched until injectMembers runs.
   */
  public VoteFragment_MembersInjector(Provider<ApiManager> mApiManagerProvider, Provider<VotePresenter> mPresenterProvider, Provider<AccountManager> mAccountManagerProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<VoteAdapter> mAdapterProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  /**
   * Does the same as the constructor, but returns the injector typed as its MembersInjector
   * interface.
   */
  public static MembersInjector<VoteFragment> create(Provider<ApiManager> mApiManagerProvider, Provider<VotePresenter> mPresenterProvider, Provider<AccountManager> mAccountManagerProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<VoteAdapter> mAdapterProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {  
      return new VoteFragment_MembersInjector(mApiManagerProvider, mPresenterProvider, mAccountManagerProvider, mPreferencesHelperProvider, mAdapterProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(VoteFragment instance) {  
    // get() is called on each provider for every injection, so whether two fragments share an
    // instance depends on how each provider is scoped.
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  /**
   * The fields are package-private, so these setters must sit in the fragment's package; they are
   * public so that a single field can be set without the rest.
   */
  public static void injectMApiManager(VoteFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPresenter(VoteFragment instance, VotePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(VoteFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(VoteFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(VoteFragment instance, VoteAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMCommonViewBinder(VoteFragment instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
