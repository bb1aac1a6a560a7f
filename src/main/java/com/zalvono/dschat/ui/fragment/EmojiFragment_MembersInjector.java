/*
 * Fills the three injected fields of an EmojiFragment, namely presenter, preferences helper and
 * adapter, from Dagger providers. injectMembers calls get once on each provider in that order. It
 * then passes each value to a static setter that assigns the fragment's package-visible field, and
 * these setters can also be used alone.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.EmojiAdapter;
import com.zalvono.dschat.ui.presenter.EmojiPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmojiFragment_MembersInjector
    implements MembersInjector<EmojiFragment> {

  private final Provider<EmojiPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<EmojiAdapter> mAdapterProvider;

  public EmojiFragment_MembersInjector(
      Provider<EmojiPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<EmojiAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<EmojiFragment> create(
      Provider<EmojiPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<EmojiAdapter> mAdapterProvider) {
    return new EmojiFragment_MembersInjector(
        mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(EmojiFragment instance) {
    // Each call asks the provider again, so reinjecting the same fragment may give it new
    // instances, depending on how each provider is scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Direct field assignment: the fragment's mPresenter, mPreferencesHelper and mAdapter must stay
   * non-private and in this package.
   */
  public static void injectMPresenter(EmojiFragment instance, EmojiPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      EmojiFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(EmojiFragment instance, EmojiAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
