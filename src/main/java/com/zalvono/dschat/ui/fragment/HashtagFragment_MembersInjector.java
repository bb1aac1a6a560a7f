/*
 * Fills the three injected fields of a HashtagFragment. The constructor, or create, stores one
 * provider per dependency. injectMembers asks each provider for an instance, in presenter,
 * preferences, adapter order, and writes it straight into the fragment's package-visible field
 * through the static inject methods. Injection has to run before onCreateView, which uses the
 * presenter and the adapter.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.HashtagAdapter;
import com.zalvono.dschat.ui.presenter.HashtagPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HashtagFragment_MembersInjector implements MembersInjector<HashtagFragment> {
  private final Provider<HashtagPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<HashtagAdapter> mAdapterProvider;

  public HashtagFragment_MembersInjector(
      Provider<HashtagPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<HashtagAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<HashtagFragment> create(
      Provider<HashtagPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<HashtagAdapter> mAdapterProvider) {
    return new HashtagFragment_MembersInjector(
        mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(HashtagFragment instance) {
    // Each call to injectMembers requests fresh values from the providers. Injecting twice may
    // therefore replace the fragment's objects, depending on how each provider is scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * The static setters let a caller set a single field without building the whole injector.
   */
  public static void injectMPresenter(
      HashtagFragment instance, HashtagPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      HashtagFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(
      HashtagFragment instance, HashtagAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
