/*
 * Performs Dagger member injection for TabForwardFragment. It holds one provider for each of the
 * presenter, the API manager and the chip adapter. injectMembers takes one instance from each
 * provider and assigns it straight to the fragment's field, in that order. Whether each get
 * returns a new or a shared object depends on the provider's binding. The static inject methods
 * set a single field and can also be called without an injector instance.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.adapter.RecipientChipAdapter;
import com.zalvono.dschat.ui.presenter.TabForwardPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabForwardFragment_MembersInjector implements MembersInjector<TabForwardFragment> {
  private final Provider<TabForwardPresenter> mPresenterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<RecipientChipAdapter> mSelectAdapterProvider;

  public TabForwardFragment_MembersInjector(
      Provider<TabForwardPresenter> mPresenterProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<RecipientChipAdapter> mSelectAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.mSelectAdapterProvider = mSelectAdapterProvider;
  }

  public static MembersInjector<TabForwardFragment> create(
      Provider<TabForwardPresenter> mPresenterProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<RecipientChipAdapter> mSelectAdapterProvider) {
    return new TabForwardFragment_MembersInjector(
        mPresenterProvider, mApiManagerProvider, mSelectAdapterProvider);
  }

  @Override
  public void injectMembers(TabForwardFragment instance) {
    // Each call to get happens at injection time, so fields set earlier on the same fragment are
    // replaced.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMSelectAdapter(instance, mSelectAdapterProvider.get());
  }

  public static void injectMPresenter(
      TabForwardFragment instance, TabForwardPresenter mPresenter) {
    // Writes the field directly, which needs the field to be visible within the package.
    instance.mPresenter = mPresenter;
  }

  public static void injectMApiManager(
      TabForwardFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMSelectAdapter(
      TabForwardFragment instance, RecipientChipAdapter mSelectAdapter) {
    instance.mSelectAdapter = mSelectAdapter;
  }
}
