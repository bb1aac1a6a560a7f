/*
 * Fills the fragment's four injected fields, each from its own Provider. A call to injectMembers
 * asks every provider for a value and sets the presenter, preferences helper, members adapter and
 * selected-users adapter in that order. onCreateView uses the presenter and both adapters, so
 * injection has to happen before that. The static setters write the package-private fields
 * directly, so they can also be used on their own.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.presenter.NamedInvitePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NamedInviteFragment_MembersInjector implements MembersInjector<NamedInviteFragment> {
  /**
   * Each provider is fixed at construction and queried again on every injection.
   */
  private final Provider<NamedInvitePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<MembersAdapter> mAdapterProvider;

  private final Provider<InviteAdapter> mSelectedAdapterProvider;

  public NamedInviteFragment_MembersInjector(
      Provider<NamedInvitePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<MembersAdapter> mAdapterProvider,
      Provider<InviteAdapter> mSelectedAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mSelectedAdapterProvider = mSelectedAdapterProvider;
  }

  /**
   * Whether each call gets a new object or a shared one depends on what the providers return.
   */
  @Override
  public void injectMembers(NamedInviteFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMSelectedAdapter(instance, mSelectedAdapterProvider.get());
  }

  /**
   * Factory that is the same as calling the constructor with the same four providers.
   */
  public static MembersInjector<NamedInviteFragment> create(
      Provider<NamedInvitePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<MembersAdapter> mAdapterProvider,
      Provider<InviteAdapter> mSelectedAdapterProvider) {
    return new NamedInviteFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider, mSelectedAdapterProvider);
  }

  /**
   * Writes straight to the package-private field, which is why this class lives in the fragment's
   * package.
   */
  public static void injectMPresenter(NamedInviteFragment instance, NamedInvitePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(NamedInviteFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(NamedInviteFragment instance, MembersAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMSelectedAdapter(NamedInviteFragment instance,
      InviteAdapter mSelectedAdapter) {
    instance.mSelectedAdapter = mSelectedAdapter;
  }
}
