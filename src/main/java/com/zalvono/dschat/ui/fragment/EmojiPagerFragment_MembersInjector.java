/*
 * Fills the three injected fields of an EmojiPagerFragment (its presenter, pager adapter and
 * preferences helper) from Dagger providers. The providers are captured once, through the
 * constructor or create. Each injectMembers call pulls one value from each provider and writes it
 * straight into the fragment's fields, so those fields cannot be private. The static inject
 * methods let a component set one field at a time without an injector instance.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.EmojiPagerAdapter;
import com.zalvono.dschat.ui.presenter.EmojiPagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmojiPagerFragment_MembersInjector implements MembersInjector<EmojiPagerFragment> {
  private final Provider<EmojiPagerPresenter> mPresenterProvider;

  private final Provider<EmojiPagerAdapter> mPagerAdapterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public EmojiPagerFragment_MembersInjector(
      Provider<EmojiPagerPresenter> mPresenterProvider,
      Provider<EmojiPagerAdapter> mPagerAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPagerAdapterProvider = mPagerAdapterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  @Override
  public void injectMembers(EmojiPagerFragment instance) {
    // Each call asks the providers again; whether that yields a new or a shared object depends on
    // the bindings behind them, not on this class.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPagerAdapter(instance, mPagerAdapterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static MembersInjector<EmojiPagerFragment> create(
      Provider<EmojiPagerPresenter> mPresenterProvider,
      Provider<EmojiPagerAdapter> mPagerAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {    
      return new EmojiPagerFragment_MembersInjector(
          mPresenterProvider,
          mPagerAdapterProvider,
          mPreferencesHelperProvider);
  }

  public static void injectMPresenter(EmojiPagerFragment instance, EmojiPagerPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPagerAdapter(EmojiPagerFragment instance, EmojiPagerAdapter mPagerAdapter) {
    instance.mPagerAdapter = mPagerAdapter;
  }

  public static void injectMPreferencesHelper(EmojiPagerFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
