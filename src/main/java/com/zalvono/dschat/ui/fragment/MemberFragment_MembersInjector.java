/*
 * Fills MemberFragment's presenter and adapter fields from two providers. The constructor and
 * create only store the providers. injectMembers asks each provider for a value at call time and
 * assigns the presenter first. The static inject methods each set one field directly.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.presenter.MemberPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MemberFragment_MembersInjector implements MembersInjector<MemberFragment> {
  private final Provider<MemberPresenter> mPresenterProvider;

  private final Provider<MembersAdapter> mAdapterProvider;

  public MemberFragment_MembersInjector(
      Provider<MemberPresenter> mPresenterProvider,
      Provider<MembersAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<MemberFragment> create(
      Provider<MemberPresenter> mPresenterProvider,
      Provider<MembersAdapter> mAdapterProvider) {
    return new MemberFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  /**
   * get is called once per provider on each injection. Whether instances are shared between
   * fragments depends on how the providers are scoped.
   */
  @Override
  public void injectMembers(MemberFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(MemberFragment instance, MemberPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(MemberFragment instance, MembersAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
