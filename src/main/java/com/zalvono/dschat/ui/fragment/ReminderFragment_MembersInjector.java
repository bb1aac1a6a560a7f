/*
 * Fills the four injected fields of a ReminderFragment from the providers given at construction.
 * injectMembers calls get on each provider in a fixed order: presenter, preferences, adapter, then
 * account manager. It stores each result through the matching static setter, and any setter can
 * also be called alone to set one field. Injection must finish before the fragment's onCreateView,
 * which uses mPresenter and mAdapter.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.ReminderAdapter;
import com.zalvono.dschat.ui.presenter.ReminderPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReminderFragment_MembersInjector implements MembersInjector<ReminderFragment> {
  /**
   * Providers are only held here; nothing is obtained from them until injectMembers runs.
   */
  private final Provider<ReminderPresenter> mPresenterProvider;
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;
  private final Provider<ReminderAdapter> mAdapterProvider;
  private final Provider<AccountManager> mAccountManagerProvider;

  public ReminderFragment_MembersInjector(Provider<ReminderPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ReminderAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  /**
   * Takes the same arguments, in the same order, as the constructor and just forwards them.
   */
  public static MembersInjector<ReminderFragment> create(
      Provider<ReminderPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ReminderAdapter> mAdapterProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new ReminderFragment_MembersInjector(
        mPresenterProvider,
        mPreferencesHelperProvider,
        mAdapterProvider,
        mAccountManagerProvider);
  }

  @Override
  public void injectMembers(ReminderFragment instance) {
    // Each call fetches new values from the providers, so injecting the same fragment twice
    // overwrites all four fields.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMPresenter(ReminderFragment instance, ReminderPresenter mPresenter) {
    // The direct write compiles only because the fragment field is not private and this class
    // shares its package.
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(ReminderFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(ReminderFragment instance, ReminderAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAccountManager(ReminderFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
