/*
 * Fills NamedMemberFragment's presenter and adapter fields from two stored providers. Nothing is
 * fetched when the injector is created through the constructor or create. injectMembers pulls one
 * value from each provider per call, setting the presenter before the adapter. Each static method
 * assigns a single given value straight to its field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.presenter.NamedMemberPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NamedMemberFragment_MembersInjector implements MembersInjector<NamedMemberFragment> {
  private final Provider<NamedMemberPresenter> mPresenterProvider;

  private final Provider<MembersAdapter> mAdapterProvider;

  public NamedMemberFragment_MembersInjector(
      Provider<NamedMemberPresenter> mPresenterProvider,
      Provider<MembersAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<NamedMemberFragment> create(
      Provider<NamedMemberPresenter> mPresenterProvider,
      Provider<MembersAdapter> mAdapterProvider) {
    return new NamedMemberFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  /**
   * Provider.get runs on every injection, so whether two fragments share an adapter or presenter
   * is up to the providers' scoping.
   */
  @Override
  public void injectMembers(NamedMemberFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(NamedMemberFragment instance,
      NamedMemberPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(NamedMemberFragment instance, MembersAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
