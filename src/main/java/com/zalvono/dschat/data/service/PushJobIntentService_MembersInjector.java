/*
 * Copies one provider value into each of PushJobIntentService's four package-private injected
 * fields; it sits in the same package so it can write them directly. injectMembers sets all four
 * in a fixed order and calls each provider's get() once per call. The static inject methods each
 * set a single field, and subclass injectors such as GcmTaskJobIntentService_MembersInjector reuse
 * them.
 */
package com.zalvono.dschat.data.service;

import com.google.gson.Gson;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.vo.chat.NotificationVo;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class PushJobIntentService_MembersInjector implements MembersInjector<PushJobIntentService> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<List<NotificationVo>> notificationsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public PushJobIntentService_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<List<NotificationVo>> notificationsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.gsonProvider = gsonProvider;
    this.notificationsProvider = notificationsProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  /**
   * Returns a new injector on each call; the providers are only stored, and get() is not called
   * until injection.
   */
  public static MembersInjector<PushJobIntentService> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<List<NotificationVo>> notificationsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new PushJobIntentService_MembersInjector(
        preferencesHelperProvider, gsonProvider, notificationsProvider, notificationHelperProvider);
  }

  @Override
  public void injectMembers(PushJobIntentService instance) {
    // A null instance fails fast with NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.gson = gsonProvider.get();
    instance.notifications = notificationsProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
  }

  /**
   * These static single-field setters let an injector in another package fill these
   * package-private base-class fields; each one calls get() on its provider.
   */
  public static void injectPreferencesHelper(
      PushJobIntentService instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectGson(
      PushJobIntentService instance, Provider<Gson> gsonProvider) {
    instance.gson = gsonProvider.get();
  }

  public static void injectNotifications(
      PushJobIntentService instance, Provider<List<NotificationVo>> notificationsProvider) {
    instance.notifications = notificationsProvider.get();
  }

  public static void injectNotificationHelper(
      PushJobIntentService instance, Provider<NotificationHelper> notificationHelperProvider) {
    instance.notificationHelper = notificationHelperProvider.get();
  }
}
