/*
 * Fills a SchedulePostFragment's presenter, preferences and adapter fields from three providers
 * passed in at construction. injectMembers calls get on each provider, in that order, and assigns
 * the results through static setters that can also set a single field by themselves. Injection
 * must happen before onCreateView, which uses the presenter and adapter.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.SchedulePostAdapter;
import com.zalvono.dschat.ui.presenter.SchedulePostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchedulePostFragment_MembersInjector
        implements MembersInjector<SchedulePostFragment> {

  /**
   * Held as providers, so no instance is created until injectMembers asks for one.
   */
  private final Provider<SchedulePostPresenter> mPresenterProvider;
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;
  private final Provider<SchedulePostAdapter> mAdapterProvider;

  public SchedulePostFragment_MembersInjector(Provider<SchedulePostPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<SchedulePostAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<SchedulePostFragment> create(
      Provider<SchedulePostPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<SchedulePostAdapter> mAdapterProvider) {
    return new SchedulePostFragment_MembersInjector(
        mPresenterProvider,
        mPreferencesHelperProvider,
        mAdapterProvider);
  }

  @Override
  public void injectMembers(SchedulePostFragment instance) {
    // A second call fetches from all three providers again and overwrites the fields.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(SchedulePostFragment instance, SchedulePostPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(SchedulePostFragment instance,
                                              PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  /**
   * Writes the field directly, which requires the fragment's field to stay non-private within this
   * package.
   */
  public static void injectMAdapter(SchedulePostFragment instance, SchedulePostAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
