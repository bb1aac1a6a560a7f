package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.FileAdapter;
import com.zalvono.dschat.ui.presenter.FilePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the four injected fields of a FileFragment from Dagger providers. The constructor or
 * create only stores the providers. Each injectMembers call then asks every provider for a value
 * and assigns it straight to the field. The static inject methods each set one field on their own.
 */
public final class FileFragment_MembersInjector implements MembersInjector<FileFragment> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<FilePresenter> mPresenterProvider;

  private final Provider<FileAdapter> mAdapterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public FileFragment_MembersInjector(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<FilePresenter> mPresenterProvider,
      Provider<FileAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<FileFragment> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<FilePresenter> mPresenterProvider,
      Provider<FileAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new FileFragment_MembersInjector(mPreferencesHelperProvider, mPresenterProvider, mAdapterProvider, mAccountManagerProvider);
  }

  /**
   * Calls get() on each provider every time a fragment is injected. Whether the values are shared
   * between fragments depends on the providers' scopes.
   */
  @Override
  public void injectMembers(FileFragment instance) {
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMPreferencesHelper(
      FileFragment instance, PreferencesHelper mPreferencesHelper) {
    // Assigns the field directly, so FileFragment must keep these fields non-private for this
    // package to reach them.
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMPresenter(
      FileFragment instance, FilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      FileFragment instance, FileAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAccountManager(
      FileFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
