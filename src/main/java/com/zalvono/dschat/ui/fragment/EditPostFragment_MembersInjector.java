/*
 * Fills the injected fields of the edit-post fragment from Dagger providers. The constructor, or
 * create, stores one Provider per dependency. injectMembers then calls get on each provider in
 * turn and passes the result to a static setter that writes one field. The static setters can also
 * be called alone to set a single field. The fields they write are package-private in the
 * fragment, so this class has to sit in the same package to reach them.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.presenter.EditPostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditPostFragment_MembersInjector implements MembersInjector<EditPostFragment> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<EditPostPresenter> mPresenterProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public EditPostFragment_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<EditPostPresenter> mPresenterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  // Returns a new injector that holds the same five providers the constructor takes.
  public static MembersInjector<EditPostFragment> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<EditPostPresenter> mPresenterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new EditPostFragment_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider, mPresenterProvider, mAutocompleteAdapterProvider, mApiManagerProvider);
  }

  // Each get runs at injection time, so the provider's scoping decides whether the fragment
  // receives a shared instance or a new one. Injection must finish before onCreateView uses the
  // presenter and adapter.
  @Override
  public void injectMembers(EditPostFragment instance) {
    // The fields are set in declaration order, and a provider that throws leaves the later fields
    // unset.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAutocompleteAdapter(instance, mAutocompleteAdapterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  public static void injectMAccountManager(EditPostFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(EditPostFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMPresenter(EditPostFragment instance, EditPostPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAutocompleteAdapter(EditPostFragment instance,
      AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMApiManager(EditPostFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
