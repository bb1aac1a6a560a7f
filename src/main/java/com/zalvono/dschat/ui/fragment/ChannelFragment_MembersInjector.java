/*
 * Supplies a ChannelFragment with thirteen collaborators, among them account, API, preference and
 * presenter objects, adapters, and camera, dialog, post and shortcut helpers. The providers are
 * stored at construction and not called until `injectMembers`, which fetches a value from each one
 * and writes it straight into the matching fragment field. Whether a call yields a fresh or a
 * shared instance depends on how each provider is bound, not on this class. The static `inject…`
 * helpers each set one field, so other code can assign a single dependency without the full set.
 */
package com.zalvono.dschat.ui.fragment;

import androidx.work.WorkManager;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.adapter.ChannelAdapter;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.presenter.ChannelPresenter;
import com.zalvono.dschat.util.CameraUtil;
import com.zalvono.dschat.util.ChatShortcutManager;
import com.zalvono.dschat.util.DialogFragmentHelper;
import com.zalvono.dschat.util.PostUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond its providers, so one injector can fill any number of fragment instances.
 */
public final class ChannelFragment_MembersInjector implements MembersInjector<ChannelFragment> {
  /**
   * Each provider field is final and is read once per `injectMembers` call.
   */
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ChannelPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ChannelAdapter> mAdapterProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  private final Provider<WorkManager> mWorkManagerProvider;

  private final Provider<ChatShortcutManager> mShortcutManagerProvider;

  private final Provider<SpannableParser> mSpannableParserProvider;

  private final Provider<CameraUtil> mCameraUtilProvider;

  private final Provider<DialogFragmentHelper> mDialogFragmentHelperProvider;

  private final Provider<PostUtil> mPostUtilProvider;

  /**
   * Only stores the references; calling no provider here keeps object creation deferred until a
   * fragment is actually injected.
   */
  public ChannelFragment_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ChannelPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ChannelAdapter> mAdapterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> commonViewBinderProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider,
      Provider<SpannableParser> mSpannableParserProvider,
      Provider<CameraUtil> mCameraUtilProvider,
      Provider<DialogFragmentHelper> mDialogFragmentHelperProvider,
      Provider<PostUtil> mPostUtilProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
    this.mWorkManagerProvider = mWorkManagerProvider;
    this.mShortcutManagerProvider = mShortcutManagerProvider;
    this.mSpannableParserProvider = mSpannableParserProvider;
    this.mCameraUtilProvider = mCameraUtilProvider;
    this.mDialogFragmentHelperProvider = mDialogFragmentHelperProvider;
    this.mPostUtilProvider = mPostUtilProvider;
  }

  /**
   * Same as the constructor but returns the interface type, so callers depend only on
   * MembersInjector.
   */
  public static MembersInjector<ChannelFragment> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ChannelPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ChannelAdapter> mAdapterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> commonViewBinderProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider,
      Provider<SpannableParser> mSpannableParserProvider,
      Provider<CameraUtil> mCameraUtilProvider,
      Provider<DialogFragmentHelper> mDialogFragmentHelperProvider,
      Provider<PostUtil> mPostUtilProvider) {
    // Argument order must match the constructor's parameter order; several providers are distinct
    // types, so a swap of two would not compile.
    return new ChannelFragment_MembersInjector(mAccountManagerProvider, mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider, mAutocompleteAdapterProvider, mApiManagerProvider, commonViewBinderProvider, mWorkManagerProvider, mShortcutManagerProvider, mSpannableParserProvider, mCameraUtilProvider, mDialogFragmentHelperProvider, mPostUtilProvider);
  }

  /**
   * Calls `get()` on every provider each time, so injecting two fragments asks each provider
   * twice, and any provider that fails stops the fields after it from being set.
   */
  @Override
  public void injectMembers(ChannelFragment instance) {
    // Fields are filled one after another in this order, so a provider that reads another field of
    // the same fragment during `get()` would only see fields set before it.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAutocompleteAdapter(instance, mAutocompleteAdapterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
    injectCommonViewBinder(instance, commonViewBinderProvider.get());
    injectMWorkManager(instance, mWorkManagerProvider.get());
    injectMShortcutManager(instance, mShortcutManagerProvider.get());
    injectMSpannableParser(instance, mSpannableParserProvider.get());
    injectMCameraUtil(instance, mCameraUtilProvider.get());
    injectMDialogFragmentHelper(instance, mDialogFragmentHelperProvider.get());
    injectMPostUtil(instance, mPostUtilProvider.get());
  }

  /**
   * Assigns directly to the fragment field, so that field must be visible from this package; no
   * null check is made on the value.
   */
  public static void injectMAccountManager(ChannelFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  /**
   * The presenter comes from its own provider and is set after the account manager, following the
   * order in `injectMembers`.
   */
  public static void injectMPresenter(ChannelFragment instance, ChannelPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(ChannelFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAdapter(ChannelFragment instance, ChannelAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAutocompleteAdapter(ChannelFragment instance,
      AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMApiManager(ChannelFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  /**
   * The only field here without the `m` prefix; the helper name follows the field name as it
   * stands.
   */
  public static void injectCommonViewBinder(ChannelFragment instance,
      CommonViewBinder commonViewBinder) {
    instance.commonViewBinder = commonViewBinder;
  }

  /**
   * The work manager is injected like the others rather than looked up by the fragment, so a
   * different provider can be bound in its place.
   */
  public static void injectMWorkManager(ChannelFragment instance, WorkManager mWorkManager) {
    instance.mWorkManager = mWorkManager;
  }

  public static void injectMShortcutManager(ChannelFragment instance,
      ChatShortcutManager mShortcutManager) {
    instance.mShortcutManager = mShortcutManager;
  }

  public static void injectMSpannableParser(ChannelFragment instance,
      SpannableParser mSpannableParser) {
    instance.mSpannableParser = mSpannableParser;
  }

  public static void injectMCameraUtil(ChannelFragment instance, CameraUtil mCameraUtil) {
    instance.mCameraUtil = mCameraUtil;
  }

  public static void injectMDialogFragmentHelper(ChannelFragment instance,
      DialogFragmentHelper mDialogFragmentHelper) {
    instance.mDialogFragmentHelper = mDialogFragmentHelper;
  }

  /**
   * Last of the thirteen helpers; once it returns from `injectMembers`, every injected field of
   * the fragment has been assigned.
   */
  public static void injectMPostUtil(ChannelFragment instance, PostUtil mPostUtil) {
    instance.mPostUtil = mPostUtil;
  }
}
