/*
 * Fills the four injected fields of a DrawerFragment, which are the account manager, drawer
 * presenter, drawer adapter and preferences helper. One Provider is kept per field. injectMembers
 * takes a value from each provider and passes it to a static setter that writes the fragment's
 * field directly. Because the setters assign fields directly, those fields must be visible within
 * this package. Each setter can also be called on its own to set just one field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.DrawerFlexibleAdapter;
import com.zalvono.dschat.ui.presenter.DrawerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DrawerFragment_MembersInjector implements MembersInjector<DrawerFragment> {
  // Providers rather than values are held, so each injection gets whatever instance its provider
  // returns at that moment.
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<DrawerPresenter> mDrawerPresenterProvider;

  private final Provider<DrawerFlexibleAdapter> mDrawerAdapterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public DrawerFragment_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<DrawerPresenter> mDrawerPresenterProvider,
      Provider<DrawerFlexibleAdapter> mDrawerAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mDrawerPresenterProvider = mDrawerPresenterProvider;
    this.mDrawerAdapterProvider = mDrawerAdapterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  // Factory that does the same as the constructor; the provider order is account manager,
  // presenter, adapter, preferences helper.
  public static MembersInjector<DrawerFragment> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<DrawerPresenter> mDrawerPresenterProvider,
      Provider<DrawerFlexibleAdapter> mDrawerAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new DrawerFragment_MembersInjector(mAccountManagerProvider, mDrawerPresenterProvider, mDrawerAdapterProvider, mPreferencesHelperProvider);
  }

  // Fields are written in the same fixed order as the constructor's parameters, and each
  // provider's get() runs once per fragment.
  @Override
  public void injectMembers(DrawerFragment instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMDrawerPresenter(instance, mDrawerPresenterProvider.get());
    injectMDrawerAdapter(instance, mDrawerAdapterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  // Plain field assignment with no null check, so a null value is stored as given.
  public static void injectMAccountManager(DrawerFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMDrawerPresenter(DrawerFragment instance,
      DrawerPresenter mDrawerPresenter) {
    instance.mDrawerPresenter = mDrawerPresenter;
  }

  // Sets the adapter field alone, leaving the presenter and the other fields untouched.
  public static void injectMDrawerAdapter(DrawerFragment instance,
      DrawerFlexibleAdapter mDrawerAdapter) {
    instance.mDrawerAdapter = mDrawerAdapter;
  }

  // Last field written by injectMembers, after the account manager, presenter and adapter.
  public static void injectMPreferencesHelper(DrawerFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
