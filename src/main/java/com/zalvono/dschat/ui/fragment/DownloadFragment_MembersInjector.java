/*
 * Fills DownloadFragment's presenter and preferences helper from Dagger providers. injectMembers
 * takes one value from each provider and writes it through the matching static setter, presenter
 * first. The setters assign the fragment's fields directly, so those fields must be visible within
 * this package.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DownloadFragment_MembersInjector implements MembersInjector<DownloadFragment> {
  // Providers are held so that values are fetched only when a fragment is injected.
  private final Provider<DownloadPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public DownloadFragment_MembersInjector(Provider<DownloadPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  // Factory that does the same as the constructor; providers go in as presenter, then preferences
  // helper.
  public static MembersInjector<DownloadFragment> create(
      Provider<DownloadPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new DownloadFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  // The presenter has to be in place before onCreateDialog, which attaches it to the view.
  @Override
  public void injectMembers(DownloadFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  // Direct assignment with no null check; the value passed replaces any presenter already set.
  public static void injectMPresenter(DownloadFragment instance, DownloadPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(DownloadFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
