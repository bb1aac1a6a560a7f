/*
 * Dagger members injector for TabBookmarkFragment: it holds Providers for the presenter and the
 * ApiManager and assigns one value from each to the fragment's package-private fields.
 * injectMembers sets both fields, presenter first, and the static methods let either field be set
 * on its own.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.presenter.TabBookmarkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabBookmarkFragment_MembersInjector implements MembersInjector<TabBookmarkFragment> {
  private final Provider<TabBookmarkPresenter> mPresenterProvider;
  private final Provider<ApiManager> mApiManagerProvider;

  public TabBookmarkFragment_MembersInjector(Provider<TabBookmarkPresenter> mPresenterProvider, Provider<ApiManager> mApiManagerProvider) {  
    this.mPresenterProvider = mPresenterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<TabBookmarkFragment> create(Provider<TabBookmarkPresenter> mPresenterProvider, Provider<ApiManager> mApiManagerProvider) {  
      return new TabBookmarkFragment_MembersInjector(mPresenterProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(TabBookmarkFragment instance) {  
    // get() is called on each injection, so the instance a fragment receives depends on the
    // Provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * A direct field assignment, so the fragment must be injected before it uses mPresenter.
   */
  public static void injectMPresenter(TabBookmarkFragment instance, TabBookmarkPresenter mPresenter) {  
    instance.mPresenter = mPresenter;
  }

  public static void injectMApiManager(TabBookmarkFragment instance, ApiManager mApiManager) {  
    instance.mApiManager = mApiManager;
  }
}
