/*
 * Fills the four injected fields of a CreateVoteFragment, which are the API manager, presenter,
 * preferences helper and empty-option adapter. The injector keeps one Provider per field.
 * injectMembers takes a value from each provider and passes it to the matching static setter,
 * which writes it straight into the fragment's field. The setters assign fields directly, so those
 * fields must be visible inside this package and cannot be private.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.VoteEmptyOptionAdapter;
import com.zalvono.dschat.ui.presenter.CreateVotePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreateVoteFragment_MembersInjector implements MembersInjector<CreateVoteFragment> {
  // A Provider is kept instead of a value, so each injectMembers call asks for its value only when
  // a fragment is being injected.
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<CreateVotePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<VoteEmptyOptionAdapter> mAdapterProvider;

  public CreateVoteFragment_MembersInjector(Provider<ApiManager> mApiManagerProvider,
      Provider<CreateVotePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<VoteEmptyOptionAdapter> mAdapterProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  // Factory that does the same as the constructor; the providers are passed in the same order: API
  // manager, presenter, preferences, adapter.
  public static MembersInjector<CreateVoteFragment> create(
      Provider<ApiManager> mApiManagerProvider, Provider<CreateVotePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<VoteEmptyOptionAdapter> mAdapterProvider) {
    return new CreateVoteFragment_MembersInjector(mApiManagerProvider, mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider);
  }

  // Fields are set in a fixed order: API manager, presenter, preferences helper, then adapter;
  // each provider's get() runs once per injected fragment.
  @Override
  public void injectMembers(CreateVoteFragment instance) {
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  // Plain field assignment with no null check, so whatever the caller passes, including null, ends
  // up in the fragment.
  public static void injectMApiManager(CreateVoteFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPresenter(CreateVoteFragment instance,
      CreateVotePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(CreateVoteFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(CreateVoteFragment instance, VoteEmptyOptionAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
