/*
 * Gives a ChatBotFragment its presenter and list adapter from two providers. injectMembers takes
 * one value from each provider, presenter before adapter, and assigns them through static setters
 * that write the fields directly. create builds the same injector as the constructor.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.ChatBotAdapter;
import com.zalvono.dschat.ui.presenter.ChatBotPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatBotFragment_MembersInjector implements MembersInjector<ChatBotFragment> {
  private final Provider<ChatBotPresenter> mPresenterProvider;

  private final Provider<ChatBotAdapter> mAdapterProvider;

  public ChatBotFragment_MembersInjector(Provider<ChatBotPresenter> mPresenterProvider, Provider<ChatBotAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ChatBotFragment> create(Provider<ChatBotPresenter> mPresenterProvider, Provider<ChatBotAdapter> mAdapterProvider) {
      return new ChatBotFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(ChatBotFragment instance) {
    // The adapter comes from a provider, so whether each fragment gets its own adapter instance
    // depends on that provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(ChatBotFragment instance, ChatBotPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(ChatBotFragment instance, ChatBotAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
