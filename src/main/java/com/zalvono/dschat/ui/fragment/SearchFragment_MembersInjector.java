/*
 * Fills the four @Inject fields of a SearchFragment from providers. The constructor and create
 * only store the providers. injectMembers then calls each provider's get once and assigns the
 * result through a static setter, in this order: presenter, preferences helper, search adapter,
 * query adapter. The static setters can also set a single field on its own, and they write the
 * fields directly because the fields are package-private and this class shares the fragment's
 * package.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.QueryAdapter;
import com.zalvono.dschat.ui.adapter.SearchAdapter;
import com.zalvono.dschat.ui.presenter.SearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<SearchPresenter> mPresenterProvider;
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;
  private final Provider<SearchAdapter> mAdapterProvider;
  private final Provider<QueryAdapter> mQueryAdapterProvider;

  public SearchFragment_MembersInjector(Provider<SearchPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<SearchAdapter> mAdapterProvider, Provider<QueryAdapter> mQueryAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mQueryAdapterProvider = mQueryAdapterProvider;
  }

  public static MembersInjector<SearchFragment> create(Provider<SearchPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<SearchAdapter> mAdapterProvider, Provider<QueryAdapter> mQueryAdapterProvider) {
    return new SearchFragment_MembersInjector(
        mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider, mQueryAdapterProvider);
  }

  /**
   * Must run before onCreateView, which uses the presenter and adapters. Every call asks the
   * providers again, so whether objects are shared is up to the providers.
   */
  @Override
  public void injectMembers(SearchFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMQueryAdapter(instance, mQueryAdapterProvider.get());
  }

  public static void injectMPresenter(SearchFragment instance, SearchPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      SearchFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(SearchFragment instance, SearchAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMQueryAdapter(SearchFragment instance, QueryAdapter mQueryAdapter) {
    instance.mQueryAdapter = mQueryAdapter;
  }
}
