/*
 * Fills the five injected fields of a CommentsFragment from Dagger providers. The constructor, or
 * create, keeps one provider per field. injectMembers asks each provider for a value and hands it
 * to the matching static inject method, which assigns the field directly. The fields have package
 * visibility, so these static methods in the same package can write them. Injection has to finish
 * before the fragment's onCreateView runs, because that method uses the presenter and adapter
 * straight away.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.CommentsAdapter;
import com.zalvono.dschat.ui.presenter.CommentsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentsFragment_MembersInjector implements MembersInjector<CommentsFragment> {
  private final Provider<CommentsPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<CommentsAdapter> mAdapterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public CommentsFragment_MembersInjector(Provider<CommentsPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<CommentsAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  /**
   * Equivalent to calling the constructor with the same providers.
   */
  public static MembersInjector<CommentsFragment> create(
      Provider<CommentsPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<CommentsAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new CommentsFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider, mAccountManagerProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(CommentsFragment instance) {
    // Each provider's get is called once per injectMembers call, so whether fragments share an
    // instance depends on how each provider is scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * Each static setter writes one field with no checks, so passing null leaves that field null.
   */
  public static void injectMPresenter(CommentsFragment instance, CommentsPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(CommentsFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(CommentsFragment instance, CommentsAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAccountManager(CommentsFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApiManager(CommentsFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
