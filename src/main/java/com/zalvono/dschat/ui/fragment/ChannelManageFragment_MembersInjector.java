/*
 * Fills a ChannelManageFragment's presenter and API manager fields from two providers.
 * injectMembers calls each provider's get() once per injection, presenter first, and passes each
 * value to a static setter that assigns the field directly. create is a factory that does the same
 * as the constructor.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.presenter.ChannelManagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelManageFragment_MembersInjector implements MembersInjector<ChannelManageFragment> {
  private final Provider<ChannelManagePresenter> mPresenterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public ChannelManageFragment_MembersInjector(Provider<ChannelManagePresenter> mPresenterProvider, Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<ChannelManageFragment> create(Provider<ChannelManagePresenter> mPresenterProvider, Provider<ApiManager> mApiManagerProvider) {
      return new ChannelManageFragment_MembersInjector(mPresenterProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(ChannelManageFragment instance) {
    // A fresh get() runs on every injection, so whether the fragment shares a presenter with
    // others depends on the provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  public static void injectMPresenter(ChannelManageFragment instance, ChannelManagePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMApiManager(ChannelManageFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
