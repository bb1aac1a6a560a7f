/*
 * Sets the presenter and channel list adapter fields of a ForwardChannelsFragment from two Dagger
 * providers. injectMembers takes one value from each provider per call and assigns it through the
 * static helpers, which write the package-visible fields directly; create is a factory equivalent
 * to the constructor.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.ChannelListAdapter;
import com.zalvono.dschat.ui.presenter.ForwardChannelsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForwardChannelsFragment_MembersInjector implements MembersInjector<ForwardChannelsFragment> {
  private final Provider<ForwardChannelsPresenter> mPresenterProvider;

  private final Provider<ChannelListAdapter> mAdapterProvider;

  public ForwardChannelsFragment_MembersInjector(
      Provider<ForwardChannelsPresenter> mPresenterProvider,
      Provider<ChannelListAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public void injectMembers(ForwardChannelsFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static MembersInjector<ForwardChannelsFragment> create(
      Provider<ForwardChannelsPresenter> mPresenterProvider,
      Provider<ChannelListAdapter> mAdapterProvider) {    
      return new ForwardChannelsFragment_MembersInjector(
          mPresenterProvider,
          mAdapterProvider);
  }

  /**
   * The helpers can also be called on their own to set a single field without building an
   * injector.
   */
  public static void injectMPresenter(ForwardChannelsFragment instance, ForwardChannelsPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(ForwardChannelsFragment instance, ChannelListAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
