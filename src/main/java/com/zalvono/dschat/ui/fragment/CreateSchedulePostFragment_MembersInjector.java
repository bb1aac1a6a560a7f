/*
 * Supplies a CreateSchedulePostFragment with its presenter and the data and UI helpers it uses,
 * through Dagger field injection. The constructor, or create, only stores the providers; no
 * instance is produced until injectMembers runs. Each injectMembers call then takes one value from
 * every provider, in a fixed order, and writes it through the matching static method. Whether two
 * fragments receive the same object depends on the scope of each provider. The static methods set
 * a single field and can also be called by other injectors.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.presenter.CreateSchedulePostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateSchedulePostFragment_MembersInjector
    implements MembersInjector<CreateSchedulePostFragment> {
  /**
   * Providers are queried only in injectMembers, so building this injector does not create any
   * dependency.
   */
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<CreateSchedulePostPresenter> mPresenterProvider;

  private final Provider<AutocompleteAdapter> mAutocompleteAdapterProvider;

  private final Provider<SpannableParser> mSpannableParserProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  /**
   * The six parameter types all differ, so passing providers in the wrong order fails to compile
   * instead of swapping fields.
   */
  public CreateSchedulePostFragment_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<CreateSchedulePostPresenter> mPresenterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<SpannableParser> mSpannableParserProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAutocompleteAdapterProvider = mAutocompleteAdapterProvider;
    this.mSpannableParserProvider = mSpannableParserProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<CreateSchedulePostFragment> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<CreateSchedulePostPresenter> mPresenterProvider,
      Provider<AutocompleteAdapter> mAutocompleteAdapterProvider,
      Provider<SpannableParser> mSpannableParserProvider,
      Provider<ApiManager> mApiManagerProvider) {
    // Passes the providers through in the same order the constructor expects.
    return new CreateSchedulePostFragment_MembersInjector(
        mAccountManagerProvider,
        mPreferencesHelperProvider,
        mPresenterProvider,
        mAutocompleteAdapterProvider,
        mSpannableParserProvider,
        mApiManagerProvider);
  }

  @Override
  public void injectMembers(CreateSchedulePostFragment instance) {
    // Fields are set one after another; if a provider throws, the fields already set keep their
    // new values and the later ones are left untouched.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    // The adapter comes from its provider on every injection; an unscoped binding gives each
    // fragment its own adapter.
    injectMAutocompleteAdapter(instance, mAutocompleteAdapterProvider.get());
    injectMSpannableParser(instance, mSpannableParserProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * Writes the field directly, which works only because the field is visible within this package.
   */
  public static void injectMAccountManager(
      CreateSchedulePostFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(
      CreateSchedulePostFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMPresenter(
      CreateSchedulePostFragment instance,
      CreateSchedulePostPresenter mPresenter) {
    // Sets the presenter only; attaching the fragment to it is left to the fragment.
    instance.mPresenter = mPresenter;
  }

  public static void injectMAutocompleteAdapter(
      CreateSchedulePostFragment instance,
      AutocompleteAdapter mAutocompleteAdapter) {
    instance.mAutocompleteAdapter = mAutocompleteAdapter;
  }

  public static void injectMSpannableParser(
      CreateSchedulePostFragment instance,
      SpannableParser mSpannableParser) {
    instance.mSpannableParser = mSpannableParser;
  }

  public static void injectMApiManager(
      CreateSchedulePostFragment instance,
      ApiManager mApiManager) {
    // Last of the six assignments in injectMembers.
    instance.mApiManager = mApiManager;
  }
}
