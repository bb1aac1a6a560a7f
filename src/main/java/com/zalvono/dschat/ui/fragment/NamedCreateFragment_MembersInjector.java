package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.NamedCreatePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of a NamedCreateFragment. Those fields must stay non-private, because
 * they are assigned directly below.
 */
public final class NamedCreateFragment_MembersInjector implements MembersInjector<NamedCreateFragment> {
  private final Provider<NamedCreatePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public NamedCreateFragment_MembersInjector(
      Provider<NamedCreatePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<NamedCreateFragment> create(
      Provider<NamedCreatePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new NamedCreateFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(NamedCreateFragment instance) {
    // Each call takes a new get() from its provider, so an unscoped binding gives each injected
    // fragment its own presenter.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(
      NamedCreateFragment instance, NamedCreatePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      NamedCreateFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
