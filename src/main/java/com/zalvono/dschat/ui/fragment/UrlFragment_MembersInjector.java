/*
 * Fills a UrlFragment's injected fields: injectMembers takes one presenter and one adapter from
 * the providers given at construction and assigns them in that order. The static inject methods
 * each set a single field directly, and injectMembers uses them as well.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.PostsUrlAdapter;
import com.zalvono.dschat.ui.presenter.UrlPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UrlFragment_MembersInjector implements MembersInjector<UrlFragment> {
  private final Provider<UrlPresenter> mPresenterProvider;

  private final Provider<PostsUrlAdapter> mAdapterProvider;

  public UrlFragment_MembersInjector(
      Provider<UrlPresenter> mPresenterProvider,
      Provider<PostsUrlAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<UrlFragment> create(
      Provider<UrlPresenter> mPresenterProvider,
      Provider<PostsUrlAdapter> mAdapterProvider) {
    return new UrlFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  /**
   * Each call asks both providers again; whether that yields new objects or shared ones depends on
   * how the bindings are scoped.
   */
  @Override
  public void injectMembers(UrlFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(
      UrlFragment instance, UrlPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      UrlFragment instance, PostsUrlAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
