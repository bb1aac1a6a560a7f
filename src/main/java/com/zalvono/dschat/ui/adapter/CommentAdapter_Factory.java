/*
 * Builds CommentAdapter instances in two steps: the constructor receives only the Fragment, and
 * five more dependencies are then set as fields through CommentAdapter_MembersInjector. get reads
 * all six providers on each call, so every call returns a new adapter. provideInstance does the
 * actual work and can be used without a factory object; create only stores the providers.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentAdapter_Factory implements Factory<CommentAdapter> {
  /**
   * Feeds the constructor argument; the other five providers feed field assignment after
   * construction.
   */
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<DownloadPresenter> mDownloadPresenterProvider;

  public CommentAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DownloadPresenter> mDownloadPresenterProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mDownloadPresenterProvider = mDownloadPresenterProvider;
  }

  @Override
  public CommentAdapter get() {
    return provideInstance(
        fragmentProvider,
        mAccountManagerProvider,
        mPreferencesHelperProvider,
        mDatabaseHelperProvider,
        mCommonViewBinderProvider,
        mDownloadPresenterProvider);
  }

  public static CommentAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DownloadPresenter> mDownloadPresenterProvider) {
    // The fields are assigned only after the constructor returns, so CommentAdapter's constructor
    // sees all five of them unset.
    CommentAdapter instance = new CommentAdapter(fragmentProvider.get());
    CommentAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    CommentAdapter_MembersInjector.injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    CommentAdapter_MembersInjector.injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    CommentAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    // Each provider is read once, in this order; if a provider throws, the partly filled instance
    // is never returned.
    CommentAdapter_MembersInjector.injectMDownloadPresenter(instance, mDownloadPresenterProvider.get());
    return instance;
  }

  public static CommentAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DownloadPresenter> mDownloadPresenterProvider) {
    return new CommentAdapter_Factory(
        fragmentProvider,
        mAccountManagerProvider,
        mPreferencesHelperProvider,
        mDatabaseHelperProvider,
        mCommonViewBinderProvider,
        mDownloadPresenterProvider);
  }

  /**
   * Leaves the five injected fields unset; CommentAdapter_MembersInjector.injectMembers or its
   * static setters can fill them afterwards.
   */
  public static CommentAdapter newCommentAdapter(Fragment fragment) {
    return new CommentAdapter(fragment);
  }
}
