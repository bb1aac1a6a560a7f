/*
 * Fills the four injected fields of a ShareEditFragment from providers supplied at construction.
 * The constructor and create only store the providers. injectMembers calls get() on each provider
 * once per call and hands the results to the static inject methods, which assign the fragment's
 * fields directly. The static methods can also be called on their own to set a single field
 * without going through a provider.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.presenter.ShareEditPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareEditFragment_MembersInjector implements MembersInjector<ShareEditFragment> {
  /**
   * Providers are stored rather than values, so each injectMembers call asks them again; whether
   * that yields a shared or a new object is up to the provider.
   */
  private final Provider<ShareEditPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public ShareEditFragment_MembersInjector(Provider<ShareEditPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<ShareEditFragment> create(
      Provider<ShareEditPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new ShareEditFragment_MembersInjector(
        mPresenterProvider,
        mPreferencesHelperProvider,
        mAutocompleteAdapterProvider,
        mApiManagerProvider);
  }

  @Override
  public void injectMembers(ShareEditFragment instance) {
    // Fields are set in a fixed order: presenter, preferences, adapter, API manager. If a provider
    // throws, the fields after it stay unset.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAutocompleteAdapter(instance, mAutocompleteAdapterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  public static void injectMPresenter(ShareEditFragment instance, ShareEditPresenter mPresenter) {
    // The field is assigned directly, so it must stay non-private and in this package for this
    // class to compile.
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(ShareEditFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAutocompleteAdapter(ShareEditFragment instance, AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMApiManager(ShareEditFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
