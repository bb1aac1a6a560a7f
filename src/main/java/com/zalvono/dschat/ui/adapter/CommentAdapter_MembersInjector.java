/*
 * Sets the five injected fields of an existing CommentAdapter. injectMembers reads each provider
 * once and passes the value to the matching static setter. CommentAdapter_Factory calls the same
 * static setters directly, so both paths write the same fields in the same order. The setters
 * assign non-private CommentAdapter fields directly, which needs this class to share the adapter's
 * package.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field and reads none of them until injectMembers runs.
 */
public final class CommentAdapter_MembersInjector implements MembersInjector<CommentAdapter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<DownloadPresenter> mDownloadPresenterProvider;

  public CommentAdapter_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DownloadPresenter> mDownloadPresenterProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mDownloadPresenterProvider = mDownloadPresenterProvider;
  }

  /**
   * Returns a new injector over the given providers; no provider is read here.
   */
  public static MembersInjector<CommentAdapter> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DownloadPresenter> mDownloadPresenterProvider) {
    return new CommentAdapter_MembersInjector(
        mAccountManagerProvider,
        mPreferencesHelperProvider,
        mDatabaseHelperProvider,
        mCommonViewBinderProvider,
        mDownloadPresenterProvider);
  }

  /**
   * Reads the providers in field order on every call, so calling it again replaces each field with
   * whatever the providers return at that time.
   */
  @Override
  public void injectMembers(CommentAdapter instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    injectMDownloadPresenter(instance, mDownloadPresenterProvider.get());
  }

  /**
   * Each setter assigns without a null check, so passing null clears the field.
   */
  public static void injectMAccountManager(
      CommentAdapter instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(
      CommentAdapter instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMDatabaseHelper(
      CommentAdapter instance, DatabaseHelper mDatabaseHelper) {
    instance.mDatabaseHelper = mDatabaseHelper;
  }

  public static void injectMCommonViewBinder(
      CommentAdapter instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }

  /**
   * Last of the five setters; the shared setter order keeps both injection paths in step.
   */
  public static void injectMDownloadPresenter(
      CommentAdapter instance, DownloadPresenter mDownloadPresenter) {
    instance.mDownloadPresenter = mDownloadPresenter;
  }
}
