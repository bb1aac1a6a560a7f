/*
 * Fills the seven dependency fields of a PushNotificationUtils that already exists, by plain
 * assignment. The injector keeps one provider per field. injectMembers takes a value from each
 * provider and hands it to a static setter that writes the field directly. Because nothing here
 * constructs the object, the object must be built first, and this injector must run before any of
 * those fields are used. Each static setter can also be called on its own to set or replace a
 * single dependency.
 */
package com.zalvono.dschat.util;

import com.google.gson.Gson;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.vo.chat.NotificationVo;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

/**
 * PushNotificationUtils is built with a plain constructor, so its lateinit fields are filled here
 * afterwards, through the push graph.
 */
public final class PushNotificationUtils_MembersInjector implements MembersInjector<PushNotificationUtils> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ChatShortcutManager> shortcutManagerProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * The whole List is one dependency, so the field receives the list reference itself rather than
   * its individual elements.
   */
  private final Provider<List<NotificationVo>> notificationVoListProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Only stores the providers without resolving them; create() passes them in this same order.
   */
  public PushNotificationUtils_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ChatShortcutManager> shortcutManagerProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<List<NotificationVo>> notificationVoListProvider,
      Provider<Gson> gsonProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.shortcutManagerProvider = shortcutManagerProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.notificationVoListProvider = notificationVoListProvider;
    this.gsonProvider = gsonProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<PushNotificationUtils> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ChatShortcutManager> shortcutManagerProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<List<NotificationVo>> notificationVoListProvider,
      Provider<Gson> gsonProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new PushNotificationUtils_MembersInjector(preferencesHelperProvider, shortcutManagerProvider, databaseHelperProvider, notificationHelperProvider, notificationVoListProvider, gsonProvider, accountManagerProvider);
  }

  /**
   * Every call reads all seven providers again and overwrites the fields, so injecting the same
   * instance twice replaces each dependency. The order of the assignments does not matter, because
   * no setter reads another field.
   */
  @Override
  public void injectMembers(PushNotificationUtils instance) {
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
    injectShortcutManager(instance, shortcutManagerProvider.get());
    injectDatabaseHelper(instance, databaseHelperProvider.get());
    injectNotificationHelper(instance, notificationHelperProvider.get());
    injectNotificationVoList(instance, notificationVoListProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Assigns the field directly rather than through a setter, so the field must be visible from
   * this package.
   */
  public static void injectPreferencesHelper(
      PushNotificationUtils instance, PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }

  public static void injectShortcutManager(
      PushNotificationUtils instance, ChatShortcutManager shortcutManager) {
    instance.shortcutManager = shortcutManager;
  }

  public static void injectDatabaseHelper(
      PushNotificationUtils instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  public static void injectNotificationHelper(
      PushNotificationUtils instance, NotificationHelper notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void injectNotificationVoList(
      PushNotificationUtils instance, List<NotificationVo> notificationVoList) {
    // Stores the reference it is given; no copy is made here, so later changes to that list show
    // through the field.
    instance.notificationVoList = notificationVoList;
  }

  public static void injectGson(
      PushNotificationUtils instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAccountManager(
      PushNotificationUtils instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
