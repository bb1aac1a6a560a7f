/*
 * Fills six injected fields of a CreatePostFragment from providers. The constructor or create
 * stores one provider per dependency. Each injectMembers call then asks every provider for an
 * instance and assigns it through a matching static setter. The setters write the fragment's
 * fields directly, so those fields must stay non-private and in this package. The order of the
 * calls matters only if a provider's get depends on the others.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.MediaDatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.presenter.CreatePostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreatePostFragment_MembersInjector implements MembersInjector<CreatePostFragment> {
  /**
   * Each provider is held without being resolved; get is deferred until injection.
   */
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<CreatePostPresenter> mPresenterProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  /**
   * Takes the providers in the same order as create, and any one of them left null fails only when
   * injectMembers calls get on it.
   */
  public CreatePostFragment_MembersInjector(Provider<AccountManager> mAccountManagerProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<CreatePostPresenter> mPresenterProvider, Provider<AutocompleteAdapter> mAutocompleteAdapterProvider, Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider, Provider<ApiManager> mApiManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mMediaDatabaseHelperProvider = mMediaDatabaseHelperProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  /**
   * A static factory that builds the injector with the same six providers as the constructor.
   */
  public static MembersInjector<CreatePostFragment> create(Provider<AccountManager> mAccountManagerProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<CreatePostPresenter> mPresenterProvider, Provider<AutocompleteAdapter> mAutocompleteAdapterProvider, Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider, Provider<ApiManager> mApiManagerProvider) {
      return new CreatePostFragment_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider, mPresenterProvider, mAutocompleteAdapterProvider, mMediaDatabaseHelperProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(CreatePostFragment instance) {
    // Fields are set in a fixed order: account manager, preferences, presenter, adapter, media
    // database helper, then API manager. If one get throws, the fields after it stay unset and the
    // ones before it keep their values.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    // Whether the adapter is new for each fragment or shared depends on how its provider is
    // scoped.
    injectMAutocompleteAdapter(instance, mAutocompleteAdapterProvider.get());
    injectMMediaDatabaseHelper(instance, mMediaDatabaseHelperProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * Each static setter can be called on its own to set that one field, for example to put in a
   * test double.
   */
  public static void injectMAccountManager(CreatePostFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(CreatePostFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMPresenter(CreatePostFragment instance, CreatePostPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAutocompleteAdapter(CreatePostFragment instance, AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMMediaDatabaseHelper(CreatePostFragment instance, MediaDatabaseHelper mMediaDatabaseHelper) {
    instance.mMediaDatabaseHelper = mMediaDatabaseHelper;
  }

  public static void injectMApiManager(CreatePostFragment instance, ApiManager mApiManager) {
    // The last field assigned; after this the fragment holds all six dependencies.
    instance.mApiManager = mApiManager;
  }
}
