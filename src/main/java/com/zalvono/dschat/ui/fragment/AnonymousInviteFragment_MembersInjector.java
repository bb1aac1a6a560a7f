/*
 * Dagger members injector for the anonymous invite fragment. It keeps one Provider per injected
 * field, and injectMembers takes a value from each and writes it into the fragment through a
 * static per-field setter. It fills the list adapter, the selected-items adapter, the presenter
 * and the preferences helper, in that order.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.AnonymousAdapter;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.presenter.AnonymousInvitePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnonymousInviteFragment_MembersInjector implements MembersInjector<AnonymousInviteFragment> {
  private final Provider<AnonymousAdapter> mAdapterProvider;

  private final Provider<InviteAdapter> mSelectedAdapterProvider;

  private final Provider<AnonymousInvitePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  /**
   * Parameter order must match create and the generated component that calls it. All four provider
   * types differ, so a swap would fail to compile.
   */
  public AnonymousInviteFragment_MembersInjector(
      Provider<AnonymousAdapter> mAdapterProvider,
      Provider<InviteAdapter> mSelectedAdapterProvider,
      Provider<AnonymousInvitePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mAdapterProvider = mAdapterProvider;
    this.mSelectedAdapterProvider = mSelectedAdapterProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<AnonymousInviteFragment> create(
      Provider<AnonymousAdapter> mAdapterProvider,
      Provider<InviteAdapter> mSelectedAdapterProvider,
      Provider<AnonymousInvitePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new AnonymousInviteFragment_MembersInjector(mAdapterProvider, mSelectedAdapterProvider, mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(AnonymousInviteFragment instance) {
    // The two adapters are set before the presenter, in the fields' declaration order, and each
    // value is fetched only when injection runs.
    injectMAdapter(instance, mAdapterProvider.get());
    injectMSelectedAdapter(instance, mSelectedAdapterProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  /**
   * Public static setters let generated code inject one field alone. Each writes the field
   * directly, so the field cannot be private.
   */
  public static void injectMAdapter(
      AnonymousInviteFragment instance, AnonymousAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  /**
   * Takes an InviteAdapter, a different type from the AnonymousAdapter set just above.
   */
  public static void injectMSelectedAdapter(
      AnonymousInviteFragment instance, InviteAdapter mSelectedAdapter) {
    instance.mSelectedAdapter = mSelectedAdapter;
  }

  public static void injectMPresenter(
      AnonymousInviteFragment instance, AnonymousInvitePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      AnonymousInviteFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
