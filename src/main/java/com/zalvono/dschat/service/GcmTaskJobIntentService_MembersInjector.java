/*
 * Injects GcmTaskJobIntentService in two passes. First it sets the four base-class fields through
 * PushJobIntentService_MembersInjector's static setters, then this class's own preferencesHelper
 * and gson, which hide the base fields of the same names. As a result, the preferences and Gson
 * providers each have get() called twice per injection, once for each copy of the field.
 */
package com.zalvono.dschat.service;

import com.google.gson.Gson;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.service.PushJobIntentService_MembersInjector;
import com.zalvono.dschat.data.vo.chat.NotificationVo;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class GcmTaskJobIntentService_MembersInjector implements MembersInjector<GcmTaskJobIntentService> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<List<NotificationVo>> notificationsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public GcmTaskJobIntentService_MembersInjector(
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
   * Stores the providers only; no value is drawn until injectMembers or a static setter runs.
   */
  public static MembersInjector<GcmTaskJobIntentService> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<List<NotificationVo>> notificationsProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new GcmTaskJobIntentService_MembersInjector(
        preferencesHelperProvider, gsonProvider, notificationsProvider, notificationHelperProvider);
  }

  @Override
  public void injectMembers(GcmTaskJobIntentService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class fields must be set through the base injector's setters, because the base
    // class's package-private fields cannot be reached directly from this package.
    PushJobIntentService_MembersInjector.injectPreferencesHelper(instance, preferencesHelperProvider);
    PushJobIntentService_MembersInjector.injectGson(instance, gsonProvider);
    PushJobIntentService_MembersInjector.injectNotifications(instance, notificationsProvider);
    PushJobIntentService_MembersInjector.injectNotificationHelper(instance, notificationHelperProvider);
    // These assignments target the subclass's own fields; without them, onHandleWork would read
    // null preferencesHelper and gson even though the base copies are set.
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.gson = gsonProvider.get();
  }

  public static void injectPreferencesHelper(
      GcmTaskJobIntentService instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectGson(
      GcmTaskJobIntentService instance, Provider<Gson> gsonProvider) {
    instance.gson = gsonProvider.get();
  }
}
