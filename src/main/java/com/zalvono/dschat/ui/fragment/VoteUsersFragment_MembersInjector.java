/*
 * Assigns a VoteUsersFragment's presenter and adapter fields. The instance created by create keeps
 * one provider for each field, and injectMembers passes one value from each through the static
 * setters, presenter first and then adapter. The static setters also let other code set a single
 * field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.VoteUsersAdapter;
import com.zalvono.dschat.ui.presenter.VoteUsersPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoteUsersFragment_MembersInjector implements MembersInjector<VoteUsersFragment> {
  private final Provider<VoteUsersPresenter> mPresenterProvider;

  private final Provider<VoteUsersAdapter> mAdapterProvider;

  public VoteUsersFragment_MembersInjector(
      Provider<VoteUsersPresenter> mPresenterProvider,
      Provider<VoteUsersAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<VoteUsersFragment> create(
      Provider<VoteUsersPresenter> mPresenterProvider,
      Provider<VoteUsersAdapter> mAdapterProvider) {
    return new VoteUsersFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  /**
   * Providers are queried on every call, so injecting a new fragment draws fresh values, subject
   * to the scoping of each binding.
   */
  @Override
  public void injectMembers(VoteUsersFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(
      VoteUsersFragment instance, VoteUsersPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      VoteUsersFragment instance, VoteUsersAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
