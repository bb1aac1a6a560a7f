/*
 * Performs Dagger member injection for TabPostFragment. It holds a provider for the API manager
 * and one for the presenter. injectMembers takes an instance from each and assigns them directly
 * to the fragment's package-visible fields, the API manager first. The static inject methods each
 * set one field and need no injector instance.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.presenter.TabPostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabPostFragment_MembersInjector implements MembersInjector<TabPostFragment> {
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<TabPostPresenter> mPresenterProvider;

  public TabPostFragment_MembersInjector(
      Provider<ApiManager> mApiManagerProvider, Provider<TabPostPresenter> mPresenterProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TabPostFragment> create(
      Provider<ApiManager> mApiManagerProvider, Provider<TabPostPresenter> mPresenterProvider) {
    return new TabPostFragment_MembersInjector(mApiManagerProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(TabPostFragment instance) {
    injectMApiManager(instance, mApiManagerProvider.get());
    // Any instance already in the field is overwritten by whatever the provider returns now.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMApiManager(
      TabPostFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPresenter(
      TabPostFragment instance, TabPostPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
