/*
 * Fills the dependency fields of a CommentFragment through Dagger's MembersInjector contract. The
 * ten Provider references are captured once, by the constructor or the static create factory, and
 * kept for the life of the injector. Each injectMembers call pulls one value from every provider
 * and writes it into the fragment through a matching static inject method. The fragment fields are
 * assigned directly, so they must stay visible to this package, and a fragment field added or
 * renamed needs a matching provider, constructor parameter and inject method here.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.adapter.CommentAdapter;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.presenter.CommentPresenter;
import com.zalvono.dschat.util.CameraUtil;
import com.zalvono.dschat.util.DialogFragmentHelper;
import com.zalvono.dschat.util.PostUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentFragment_MembersInjector implements MembersInjector<CommentFragment> {
  /**
   * One provider per injected fragment field; nothing is resolved until injectMembers asks, so a
   * provider's binding decides whether the fragment gets a fresh or a shared object.
   */
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CommentPresenter> mPresenterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<CommentAdapter> mAdapterProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<CameraUtil> mCameraUtilProvider;

  private final Provider<DialogFragmentHelper> mDialogFragmentHelperProvider;

  private final Provider<PostUtil> mPostUtilProvider;

  /**
   * Stores the providers without null checks; a null provider surfaces only later, as a
   * NullPointerException when injectMembers calls its get.
   */
  public CommentFragment_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommentPresenter> mPresenterProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<CommentAdapter> mAdapterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<CameraUtil> mCameraUtilProvider,
      Provider<DialogFragmentHelper> mDialogFragmentHelperProvider,
      Provider<PostUtil> mPostUtilProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mCameraUtilProvider = mCameraUtilProvider;
    this.mDialogFragmentHelperProvider = mDialogFragmentHelperProvider;
    this.mPostUtilProvider = mPostUtilProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; swapping two providers of
   * different types would not compile, so only the order of the constructor arguments below
   * matters.
   */
  public static MembersInjector<CommentFragment> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommentPresenter> mPresenterProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<CommentAdapter> mAdapterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<CameraUtil> mCameraUtilProvider,
      Provider<DialogFragmentHelper> mDialogFragmentHelperProvider,
      Provider<PostUtil> mPostUtilProvider) {
    return new CommentFragment_MembersInjector(mAccountManagerProvider, mPresenterProvider, mApiManagerProvider, mPreferencesHelperProvider, mAdapterProvider, mAutocompleteAdapterProvider, mCommonViewBinderProvider, mCameraUtilProvider, mDialogFragmentHelperProvider, mPostUtilProvider);
  }

  /**
   * Performs ten get calls per invocation, so injecting the same fragment twice makes twenty calls
   * and may replace earlier objects, depending on each binding's scope.
   */
  @Override
  public void injectMembers(CommentFragment instance) {
    // No assignment reads another field, so this order has no effect beyond the order in which
    // providers are asked; a null instance fails here before any provider beyond the first is
    // touched.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAutocompleteAdapter(instance, mAutocompleteAdapterProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    injectMCameraUtil(instance, mCameraUtilProvider.get());
    injectMDialogFragmentHelper(instance, mDialogFragmentHelperProvider.get());
    injectMPostUtil(instance, mPostUtilProvider.get());
  }

  /**
   * Each static helper writes one field without a provider, which lets a caller set a single
   * dependency by hand; values, including null, are stored as given.
   */
  public static void injectMAccountManager(CommentFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPresenter(CommentFragment instance, CommentPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMApiManager(CommentFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMPreferencesHelper(CommentFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  /**
   * The adapter is stored as received, so whether the fragment and other holders share one
   * CommentAdapter depends on how its provider is bound.
   */
  public static void injectMAdapter(CommentFragment instance, CommentAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAutocompleteAdapter(CommentFragment instance,
      AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMCommonViewBinder(CommentFragment instance,
      CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }

  public static void injectMCameraUtil(CommentFragment instance, CameraUtil mCameraUtil) {
    instance.mCameraUtil = mCameraUtil;
  }

  public static void injectMDialogFragmentHelper(CommentFragment instance,
      DialogFragmentHelper mDialogFragmentHelper) {
    instance.mDialogFragmentHelper = mDialogFragmentHelper;
  }

  /**
   * Last field written by injectMembers; once this returns, every injected field holds whatever
   * its provider supplied.
   */
  public static void injectMPostUtil(CommentFragment instance, PostUtil mPostUtil) {
    instance.mPostUtil = mPostUtil;
  }
}
