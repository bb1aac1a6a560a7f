/*
 * Fills the six injected fields of VoteResultFragment from Dagger Provider objects. The
 * constructor, or the static create factory, keeps one provider per field. injectMembers calls
 * get() on each provider and passes the value to the matching static setter, which assigns the
 * package-private field directly. Injection has to happen before onCreateView, which uses the
 * presenter and the adapter at once.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.adapter.VoteResultAdapter;
import com.zalvono.dschat.ui.presenter.VoteResultPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoteResultFragment_MembersInjector implements MembersInjector<VoteResultFragment> {
  /**
   * Providers are held rather than values, so each injectMembers call asks them again; whether
   * that yields a shared object or a new one depends on how the provider is bound.
   */
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<VoteResultPresenter> mPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<VoteResultAdapter> mAdapterProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public VoteResultFragment_MembersInjector(
      Provider<ApiManager> mApiManagerProvider,
      Provider<VoteResultPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<VoteResultAdapter> mAdapterProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  /**
   * Builds the same injector as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<VoteResultFragment> create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<VoteResultPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<VoteResultAdapter> mAdapterProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new VoteResultFragment_MembersInjector(
        mApiManagerProvider,
        mPresenterProvider,
        mAccountManagerProvider,
        mPreferencesHelperProvider,
        mAdapterProvider,
        mCommonViewBinderProvider);
  }

  /**
   * Each provider is queried once per call, and fields set earlier are overwritten.
   */
  @Override
  public void injectMembers(VoteResultFragment instance) {
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  /**
   * These setters can reach the fragment's fields because they sit in the same package, and they
   * let a single field be set without going through the providers.
   */
  public static void injectMApiManager(VoteResultFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPresenter(VoteResultFragment instance, VoteResultPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(VoteResultFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(VoteResultFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(VoteResultFragment instance, VoteResultAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMCommonViewBinder(VoteResultFragment instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
