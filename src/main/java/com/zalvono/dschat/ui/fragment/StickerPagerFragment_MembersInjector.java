/*
 * Fills StickerPagerFragment's mPagerAdapter, mPreferencesHelper and mPresenter fields from three
 * providers. injectMembers resolves each provider once per call, in that order, and assigns the
 * results directly to the fragment's fields, which therefore must be accessible from this package.
 * The static inject methods each set one field on their own. create builds an injector from the
 * three providers.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.StickerPagerAdapter;
import com.zalvono.dschat.ui.presenter.StickerPagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerPagerFragment_MembersInjector implements MembersInjector<StickerPagerFragment> {
  private final Provider<StickerPagerAdapter> mPagerAdapterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<StickerPagerPresenter> mPresenterProvider;

  public StickerPagerFragment_MembersInjector(
      Provider<StickerPagerAdapter> mPagerAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<StickerPagerPresenter> mPresenterProvider) {
    this.mPagerAdapterProvider = mPagerAdapterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StickerPagerFragment> create(
      Provider<StickerPagerAdapter> mPagerAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<StickerPagerPresenter> mPresenterProvider) {
    return new StickerPagerFragment_MembersInjector(mPagerAdapterProvider, mPreferencesHelperProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(StickerPagerFragment instance) {
    // Resolved and assigned in the order adapter, preferences, presenter. Each get() happens at
    // injection time, not when the injector is built.
    injectMPagerAdapter(instance, mPagerAdapterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPagerAdapter(
      StickerPagerFragment instance, StickerPagerAdapter mPagerAdapter) {
    instance.mPagerAdapter = mPagerAdapter;
  }

  public static void injectMPreferencesHelper(
      StickerPagerFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMPresenter(
      StickerPagerFragment instance, StickerPagerPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
