/*
 * Supplies the application-wide objects for the Dagger graph, each built from the Application
 * passed to the constructor. Every provider except the Context one is @Singleton, so the component
 * builds each once and shares it. PreferencesHelper sits in the middle: it is built from the
 * application Context and the shared Gson, then passed into ApiManager, PushCallBack,
 * ConnectionStateManager, AppUpdateManager and CameraUtil. The Context provider is unscoped but
 * always returns the same Application.
 */
package com.zalvono.dschat.injection.module;

import android.app.Application;
import android.content.Context;

import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.ConnectionStateManager;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.util.AppUpdateManager;
import com.zalvono.dschat.util.CameraUtil;
import com.zalvono.dschat.util.DownloadCache;
import com.zalvono.dschat.util.PushCallBack;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    /**
     * Kept for the module's lifetime; the Context, DownloadCache and WorkManager providers read it
     * directly instead of taking a Context parameter.
     */
    protected final Application mApplication;

    public AppModule(Application mApplication) {
        this.mApplication = mApplication;
    }

    @ApplicationContext
    @Provides
    Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    ApiManager provideApiManager(PreferencesHelper preferenceHelper) {
        return new ApiManager(preferenceHelper);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    DownloadCache provideDownloadCache() {
        return new DownloadCache(mApplication);
    }

    @Provides
    @Singleton
    WorkManager provideWorkManager() {
        return WorkManager.getInstance(mApplication);
    }

    /**
     * Gson is taken from provideGson, so preferences use the one shared Gson instance.
     */
    @Provides
    @Singleton
    PreferencesHelper providePreferenceHelper(@ApplicationContext Context context, Gson gson) {
        return new PreferencesHelper(context, gson);
    }

    @Provides
    @Singleton
    PushCallBack providePushCallBack(@ApplicationContext Context context, PreferencesHelper preferencesHelper) {
        return new PushCallBack(context, preferencesHelper);
    }

    @Provides
    @Singleton
    ConnectionStateManager provideConnectionStateManager(@ApplicationContext Context context, PreferencesHelper preferencesHelper) {
        return new ConnectionStateManager(context, preferencesHelper);
    }

    @Provides
	@Singleton
	AppUpdateManager provideAppUpdateManager(@ApplicationContext Context context, PreferencesHelper preferenceHelper, NotificationHelper notificationHelper) {
		return new AppUpdateManager(context, preferenceHelper, notificationHelper);
	}

    @Provides
	@Singleton
	CameraUtil provideCameraUtil(PreferencesHelper preferenceHelper) {
        return new CameraUtil(preferenceHelper);
	}
    @Provides
    @Singleton
    NotificationHelper provideNotificationHelper(@ApplicationContext Context context) {
        return new NotificationHelper(context);
    }

}
