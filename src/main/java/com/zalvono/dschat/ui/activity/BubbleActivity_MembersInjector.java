/*
 * Fills the five dependency fields of a BubbleActivity from Dagger providers that are handed in at
 * construction. injectMembers takes one value from each provider and passes it to a static helper,
 * which assigns the matching field directly. The fields must therefore stay non-private and
 * reachable from this package. Assignment runs in a fixed order: preferences, account, work
 * manager, shortcut manager, then presenter. Each helper can also be called alone to set a single
 * field.
 */
package com.zalvono.dschat.ui.activity;

import androidx.work.WorkManager;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.BubblePresenter;
import com.zalvono.dschat.util.ChatShortcutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BubbleActivity_MembersInjector
    implements MembersInjector<BubbleActivity> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<WorkManager> mWorkManagerProvider;

  private final Provider<ChatShortcutManager> mShortcutManagerProvider;

  private final Provider<BubblePresenter> mPresenterProvider;

  /**
   * Only stores the providers; no dependency is resolved until injectMembers calls get().
   */
  public BubbleActivity_MembersInjector(Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider,
      Provider<BubblePresenter> mPresenterProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mWorkManagerProvider = mWorkManagerProvider;
    this.mShortcutManagerProvider = mShortcutManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<BubbleActivity> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider,
      Provider<BubblePresenter> mPresenterProvider) {
    return new BubbleActivity_MembersInjector(mPreferencesHelperProvider, 
        mAccountManagerProvider, mWorkManagerProvider, mShortcutManagerProvider, mPresenterProvider);
  }

  /**
   * Every call resolves values from the providers again, so injecting the same activity twice can
   * replace its fields with different instances when a binding is unscoped.
   */
  @Override
  public void injectMembers(BubbleActivity instance) {
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMWorkManager(instance, mWorkManagerProvider.get());
    injectMShortcutManager(instance, mShortcutManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * A plain field write with no null check, so a null argument leaves the field null.
   */
  public static void injectMPreferencesHelper(BubbleActivity instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAccountManager(BubbleActivity instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMWorkManager(BubbleActivity instance,
      WorkManager mWorkManager) {
    instance.mWorkManager = mWorkManager;
  }

  public static void injectMShortcutManager(BubbleActivity instance,
      ChatShortcutManager mShortcutManager) {
    instance.mShortcutManager = mShortcutManager;
  }

  public static void injectMPresenter(BubbleActivity instance,
      BubblePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
