/*
 * Fills NamedChannelFragment's presenter and adapter fields from two stored providers. The
 * constructor and the static create method keep the providers and fetch nothing. Each
 * injectMembers call gets one value from each provider, presenter before adapter. The static
 * single-field methods assign a given value directly.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.NamedAdapter;
import com.zalvono.dschat.ui.presenter.NamedChannelPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NamedChannelFragment_MembersInjector implements MembersInjector<NamedChannelFragment> {
  private final Provider<NamedChannelPresenter> mPresenterProvider;

  private final Provider<NamedAdapter> mAdapterProvider;

  public NamedChannelFragment_MembersInjector(
      Provider<NamedChannelPresenter> mPresenterProvider,
      Provider<NamedAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<NamedChannelFragment> create(
      Provider<NamedChannelPresenter> mPresenterProvider,
      Provider<NamedAdapter> mAdapterProvider) {
    return new NamedChannelFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  /**
   * Because values come from the providers at call time, injecting two fragments gives them shared
   * or separate objects depending on the providers' scope.
   */
  @Override
  public void injectMembers(NamedChannelFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(NamedChannelFragment instance,
      NamedChannelPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(NamedChannelFragment instance, NamedAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
