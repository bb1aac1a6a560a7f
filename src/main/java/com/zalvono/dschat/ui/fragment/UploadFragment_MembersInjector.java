/*
 * Fills the five injected fields of an UploadFragment from Providers. The constructor, or create,
 * stores one Provider per field without resolving any of them. injectMembers then calls get on
 * each Provider and assigns the result, so each injection receives whatever instance that Provider
 * returns at that moment. The static inject methods set a single field directly from a given
 * value. The fields are package-private, which lets this class in the same package assign them.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.presenter.UploadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadFragment_MembersInjector implements MembersInjector<UploadFragment> {
  /**
   * Holding Providers rather than instances means building the injector creates no dependencies
   * until injectMembers runs.
   */
  private final Provider<UploadPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public UploadFragment_MembersInjector(
      Provider<UploadPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  /**
   * Equivalent to calling the constructor. It returns the injector typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<UploadFragment> create(
      Provider<UploadPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new UploadFragment_MembersInjector(
        mPresenterProvider,
        mPreferencesHelperProvider,
        mAutocompleteAdapterProvider,
        mAccountManagerProvider,
        mApiManagerProvider);
  }

  @Override
  public void injectMembers(UploadFragment instance) {
    // Each assignment calls get anew. Whether that yields a shared or a fresh object depends on
    // how the Provider is bound.
    instance.mPresenter = mPresenterProvider.get();
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
    instance.mAutocompleteAdapter = mAutocompleteAdapterProvider.get();
    instance.mAccountManager = mAccountManagerProvider.get();
    instance.mApiManager = mApiManagerProvider.get();
  }

  /**
   * Sets one field from a ready value, bypassing the Providers. The other static inject methods
   * below work the same way for their fields.
   */
  public static void injectMPresenter(UploadFragment instance, UploadPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(UploadFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAutocompleteAdapter(UploadFragment instance, AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMAccountManager(UploadFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApiManager(UploadFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
