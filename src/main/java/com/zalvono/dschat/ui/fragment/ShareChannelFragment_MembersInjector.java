/*
 * Fills ShareChannelFragment's mPresenter and mAdapter fields from two providers. injectMembers
 * takes one instance from each provider per call, presenter first, and assigns both directly to
 * the fragment's fields. The static per-field methods allow the same assignment without building
 * an injector.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.ShareChannelAdapter;
import com.zalvono.dschat.ui.presenter.ShareChannelPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareChannelFragment_MembersInjector implements MembersInjector<ShareChannelFragment> {
  private final Provider<ShareChannelPresenter> mPresenterProvider;

  private final Provider<ShareChannelAdapter> mAdapterProvider;

  public ShareChannelFragment_MembersInjector(
      Provider<ShareChannelPresenter> mPresenterProvider,
      Provider<ShareChannelAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ShareChannelFragment> create(
      Provider<ShareChannelPresenter> mPresenterProvider,
      Provider<ShareChannelAdapter> mAdapterProvider) {
    return new ShareChannelFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(ShareChannelFragment instance) {
    // Each get() is resolved at injection time, once per fragment instance.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(
      ShareChannelFragment instance, ShareChannelPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      ShareChannelFragment instance, ShareChannelAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
