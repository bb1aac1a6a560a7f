/*
 * Fills the three injected fields of a MentionFragment from providers. create builds an injector
 * that holds one provider per field. injectMembers then asks each provider for a value in turn and
 * hands it to a static setter, which assigns the fragment's field directly. The static setters can
 * also be called on their own to set a single field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.MentionAdapter;
import com.zalvono.dschat.ui.presenter.MentionPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MentionFragment_MembersInjector implements MembersInjector<MentionFragment> {
  private final Provider<MentionPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<MentionAdapter> mAdapterProvider;

  public MentionFragment_MembersInjector(
      Provider<MentionPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<MentionAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<MentionFragment> create(
      Provider<MentionPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<MentionAdapter> mAdapterProvider) {
    return new MentionFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(MentionFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Writes the package-visible field directly, which only compiles while this class sits in the
   * same package as MentionFragment.
   */
  public static void injectMPresenter(MentionFragment instance, MentionPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(MentionFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(MentionFragment instance, MentionAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
