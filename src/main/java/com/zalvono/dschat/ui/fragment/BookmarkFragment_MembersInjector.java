/*
 * Dagger members injector for the bookmark fragment. The constructor stores a Provider for each of
 * its four injected fields. injectMembers fetches one value per provider and writes it into the
 * fragment through a static setter for that field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.BookmarkAdapter;
import com.zalvono.dschat.ui.presenter.BookmarkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarkFragment_MembersInjector implements MembersInjector<BookmarkFragment> {
  private final Provider<BookmarkPresenter> mPresenterProvider;

  private final Provider<BookmarkAdapter> mAdapterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  /**
   * The parameter order follows the fields and must match the order in which create and the
   * generated component pass the providers.
   */
  public BookmarkFragment_MembersInjector(
      Provider<BookmarkPresenter> mPresenterProvider,
      Provider<BookmarkAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<BookmarkFragment> create(
      Provider<BookmarkPresenter> mPresenterProvider,
      Provider<BookmarkAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new BookmarkFragment_MembersInjector(mPresenterProvider, mAdapterProvider, mAccountManagerProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(BookmarkFragment instance) {
    // Values are assigned in declaration order: presenter, adapter, account manager, then
    // preferences helper. Each is fetched when injection runs.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  /**
   * Static setters write the fields directly, so those fields must be non-private and in this
   * package.
   */
  public static void injectMPresenter(
      BookmarkFragment instance, BookmarkPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      BookmarkFragment instance, BookmarkAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  /**
   * The account manager reaches the fragment only through this setter or injectMembers.
   */
  public static void injectMAccountManager(
      BookmarkFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(
      BookmarkFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
