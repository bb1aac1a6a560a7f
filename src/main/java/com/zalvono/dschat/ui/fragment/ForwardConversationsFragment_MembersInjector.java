/*
 * Injects the presenter and conversation list adapter of a ForwardConversationsFragment from two
 * Dagger providers held since construction. Each injectMembers call takes one value from each
 * provider, presenter first, and stores it via the static helpers, which assign the fragment's
 * non-private fields directly. create builds the same injector as the constructor.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.ConversationListAdapter;
import com.zalvono.dschat.ui.presenter.ForwardConversationsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForwardConversationsFragment_MembersInjector implements MembersInjector<ForwardConversationsFragment> {
  private final Provider<ForwardConversationsPresenter> mPresenterProvider;

  private final Provider<ConversationListAdapter> mAdapterProvider;

  public ForwardConversationsFragment_MembersInjector(
      Provider<ForwardConversationsPresenter> mPresenterProvider,
      Provider<ConversationListAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public void injectMembers(ForwardConversationsFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static MembersInjector<ForwardConversationsFragment> create(
      Provider<ForwardConversationsPresenter> mPresenterProvider,
      Provider<ConversationListAdapter> mAdapterProvider) {    
      return new ForwardConversationsFragment_MembersInjector(
          mPresenterProvider,
          mAdapterProvider);
  }

  public static void injectMPresenter(ForwardConversationsFragment instance, ForwardConversationsPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  /**
   * The assignment needs mAdapter to be visible within this package, so making it private would
   * break this class.
   */
  public static void injectMAdapter(ForwardConversationsFragment instance, ConversationListAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
