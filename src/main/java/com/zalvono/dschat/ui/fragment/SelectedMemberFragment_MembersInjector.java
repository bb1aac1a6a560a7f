/*
 * Fills SelectedMemberFragment's mPresenter and mAdapter fields from two providers. injectMembers
 * takes one instance from each provider per call, presenter first. It assigns both instances
 * straight to the fields, so the fields must not be private. The static inject methods set a
 * single field without needing an injector instance.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.SelectedMemberAdapter;
import com.zalvono.dschat.ui.presenter.SelectedMemberPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectedMemberFragment_MembersInjector implements MembersInjector<SelectedMemberFragment> {
  private final Provider<SelectedMemberPresenter> mPresenterProvider;

  private final Provider<SelectedMemberAdapter> mAdapterProvider;

  public SelectedMemberFragment_MembersInjector(
      Provider<SelectedMemberPresenter> mPresenterProvider,
      Provider<SelectedMemberAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<SelectedMemberFragment> create(
      Provider<SelectedMemberPresenter> mPresenterProvider,
      Provider<SelectedMemberAdapter> mAdapterProvider) {
    return new SelectedMemberFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(SelectedMemberFragment instance) {
    // Calls get() on each provider, so whether a fragment receives a fresh or a shared instance
    // depends on how the provider is bound.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(
      SelectedMemberFragment instance, SelectedMemberPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      SelectedMemberFragment instance, SelectedMemberAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
