/*
 * Fills SimpleMemberFragment's mAdapter and mPresenter fields from two providers. Here the adapter
 * is resolved and assigned before the presenter. injectMembers does one get() per provider and
 * writes the results straight into the fragment's fields. The static methods each set one field
 * without an injector instance.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.SimpleMembersAdapter;
import com.zalvono.dschat.ui.presenter.SimpleMemberPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SimpleMemberFragment_MembersInjector implements MembersInjector<SimpleMemberFragment> {
  private final Provider<SimpleMembersAdapter> mAdapterProvider;

  private final Provider<SimpleMemberPresenter> mPresenterProvider;

  public SimpleMemberFragment_MembersInjector(
      Provider<SimpleMembersAdapter> mAdapterProvider,
      Provider<SimpleMemberPresenter> mPresenterProvider) {
    this.mAdapterProvider = mAdapterProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SimpleMemberFragment> create(
      Provider<SimpleMembersAdapter> mAdapterProvider,
      Provider<SimpleMemberPresenter> mPresenterProvider) {
    return new SimpleMemberFragment_MembersInjector(mAdapterProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(SimpleMemberFragment instance) {
    // The adapter is assigned before the presenter, the reverse of the other fragment injectors.
    injectMAdapter(instance, mAdapterProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMAdapter(
      SimpleMemberFragment instance, SimpleMembersAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMPresenter(
      SimpleMemberFragment instance, SimpleMemberPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
