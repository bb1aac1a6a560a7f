/*
 * Dagger members injector that fills the six injected fields of the advanced search fragment. The
 * constructor, reached through create, stores one Provider per field. injectMembers then takes one
 * value from each provider and passes it to the matching static setter, which writes the field
 * directly.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.RecipientAdapter;
import com.zalvono.dschat.ui.presenter.AdvancedSearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The three RecipientAdapter fields take separate get() calls, so each list gets its own adapter.
 */
public final class AdvancedSearchFragment_MembersInjector implements MembersInjector<AdvancedSearchFragment> {
  private final Provider<AdvancedSearchPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<RecipientAdapter> mChannelAdapterProvider;

  private final Provider<RecipientAdapter> mUserAdapterProvider;

  private final Provider<RecipientAdapter> mMentionAdapterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  /**
   * Arguments come in the same order as the fields. The three RecipientAdapter providers share one
   * type, so swapping two of them still compiles but puts each adapter into the wrong list.
   */
  public AdvancedSearchFragment_MembersInjector(
      Provider<AdvancedSearchPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<RecipientAdapter> mChannelAdapterProvider,
      Provider<RecipientAdapter> mUserAdapterProvider,
      Provider<RecipientAdapter> mMentionAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mChannelAdapterProvider = mChannelAdapterProvider;
    this.mUserAdapterProvider = mUserAdapterProvider;
    this.mMentionAdapterProvider = mMentionAdapterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<AdvancedSearchFragment> create(
      Provider<AdvancedSearchPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<RecipientAdapter> mChannelAdapterProvider,
      Provider<RecipientAdapter> mUserAdapterProvider,
      Provider<RecipientAdapter> mMentionAdapterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    // A factory that only wraps the constructor, with the arguments passed through in the same
    // order.
    return new AdvancedSearchFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mChannelAdapterProvider, mUserAdapterProvider, mMentionAdapterProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(AdvancedSearchFragment instance) {
    // Values are fetched and assigned in field declaration order. Each get() runs at injection
    // time, so whatever a provider returns then is what the fragment keeps.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMChannelAdapter(instance, mChannelAdapterProvider.get());
    injectMUserAdapter(instance, mUserAdapterProvider.get());
    injectMMentionAdapter(instance, mMentionAdapterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * Static setters let other generated code inject a single field. They assign the field directly,
   * so the field must stay visible from this package.
   */
  public static void injectMPresenter(
      AdvancedSearchFragment instance, AdvancedSearchPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      AdvancedSearchFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  /**
   * Receives the value of the first RecipientAdapter provider, which is the channel one.
   */
  public static void injectMChannelAdapter(
      AdvancedSearchFragment instance, RecipientAdapter mChannelAdapter) {
    instance.mChannelAdapter = mChannelAdapter;
  }

  /**
   * Receives the value of the second RecipientAdapter provider.
   */
  public static void injectMUserAdapter(
      AdvancedSearchFragment instance, RecipientAdapter mUserAdapter) {
    instance.mUserAdapter = mUserAdapter;
  }

  /**
   * Receives the value of the third RecipientAdapter provider.
   */
  public static void injectMMentionAdapter(
      AdvancedSearchFragment instance, RecipientAdapter mMentionAdapter) {
    instance.mMentionAdapter = mMentionAdapter;
  }

  public static void injectMApiManager(
      AdvancedSearchFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
