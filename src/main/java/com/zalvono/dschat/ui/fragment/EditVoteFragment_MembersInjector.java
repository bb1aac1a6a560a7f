/*
 * Fills the four injected fields of an EditVoteFragment from Dagger providers. The constructor (or
 * the static create) keeps one provider per field. injectMembers then calls get on each provider
 * once, in the order api manager, presenter, preferences helper, adapter. Each value goes to a
 * static setter that writes the fragment's field directly, and these setters can also be called
 * alone to set a single field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.VoteEmptyOptionAdapter;
import com.zalvono.dschat.ui.presenter.EditVotePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditVoteFragment_MembersInjector
    implements MembersInjector<EditVoteFragment> {
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<EditVotePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<VoteEmptyOptionAdapter> mAdapterProvider;

  public EditVoteFragment_MembersInjector(
      Provider<ApiManager> mApiManagerProvider,
      Provider<EditVotePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<VoteEmptyOptionAdapter> mAdapterProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  /**
   * Static factory with the same effect as the constructor; the providers are stored as given,
   * with no checks.
   */
  public static MembersInjector<EditVoteFragment> create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<EditVotePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<VoteEmptyOptionAdapter> mAdapterProvider) {
    return new EditVoteFragment_MembersInjector(
        mApiManagerProvider,
        mPresenterProvider,
        mPreferencesHelperProvider,
        mAdapterProvider);
  }

  @Override
  public void injectMembers(EditVoteFragment instance) {
    // Each injection asks the provider again, so whether the fragment shares an instance with
    // other objects depends on how that provider is scoped, not on this class.
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Writes the field directly, so EditVoteFragment must keep mApiManager and the other injected
   * fields non-private and in this package for these setters to compile.
   */
  public static void injectMApiManager(
      EditVoteFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPresenter(
      EditVoteFragment instance, EditVotePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      EditVoteFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(
      EditVoteFragment instance, VoteEmptyOptionAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
