/*
 * Writes a ReadStatusPresenter and a ReadStatusAdapter into a ReadStatusFragment's mPresenter and
 * mAdapter fields, each taken from its provider at injection time. create only forwards to the
 * constructor. injectMembers calls the two static helpers, presenter first and then adapter, and
 * either helper can set its field on its own. Nothing is kept between calls apart from the
 * providers.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.ReadStatusAdapter;
import com.zalvono.dschat.ui.presenter.ReadStatusPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadStatusFragment_MembersInjector implements MembersInjector<ReadStatusFragment> {
  private final Provider<ReadStatusPresenter> mPresenterProvider;

  private final Provider<ReadStatusAdapter> mAdapterProvider;

  public ReadStatusFragment_MembersInjector(
      Provider<ReadStatusPresenter> mPresenterProvider,
      Provider<ReadStatusAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ReadStatusFragment> create(
      Provider<ReadStatusPresenter> mPresenterProvider,
      Provider<ReadStatusAdapter> mAdapterProvider) {
    return new ReadStatusFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(ReadStatusFragment instance) {
    // get is called again for each injection, so whether two fragments share a presenter or
    // adapter depends on how each provider is scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(
      ReadStatusFragment instance, ReadStatusPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  /**
   * Assigns the field directly, which needs the injector and the fragment in the same package.
   */
  public static void injectMAdapter(
      ReadStatusFragment instance, ReadStatusAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
