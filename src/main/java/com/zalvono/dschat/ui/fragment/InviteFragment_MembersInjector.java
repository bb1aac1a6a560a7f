/*
 * Fills the four injectable fields of an InviteFragment from Dagger providers: the presenter, the
 * members adapter, the selected-invite adapter and the API manager. The constructor or create
 * stores the providers. injectMembers asks each provider for a value when injection runs and
 * passes it to the matching static setter, which writes the field directly. The static setters can
 * also be called on their own to set one field without touching the others.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.presenter.InvitePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteFragment_MembersInjector implements MembersInjector<InviteFragment> {
  private final Provider<InvitePresenter> mPresenterProvider;

  private final Provider<MembersAdapter> mAdapterProvider;

  private final Provider<InviteAdapter> mSelectedAdapterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public InviteFragment_MembersInjector(
      Provider<InvitePresenter> mPresenterProvider,
      Provider<MembersAdapter> mAdapterProvider,
      Provider<InviteAdapter> mSelectedAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mSelectedAdapterProvider = mSelectedAdapterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<InviteFragment> create(
      Provider<InvitePresenter> mPresenterProvider,
      Provider<MembersAdapter> mAdapterProvider,
      Provider<InviteAdapter> mSelectedAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new InviteFragment_MembersInjector(mPresenterProvider, mAdapterProvider, mSelectedAdapterProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(InviteFragment instance) {
    // The providers are asked in this fixed order on every call, so if a provider builds new
    // objects, each injected fragment gets its own presenter and adapters.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMSelectedAdapter(instance, mSelectedAdapterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  public static void injectMPresenter(InviteFragment instance, InvitePresenter mPresenter) {
    // The field is assigned directly, so InviteFragment's fields must be visible to this package,
    // not private.
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(InviteFragment instance, MembersAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMSelectedAdapter(InviteFragment instance, InviteAdapter mSelectedAdapter) {
    instance.mSelectedAdapter = mSelectedAdapter;
  }

  public static void injectMApiManager(InviteFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
