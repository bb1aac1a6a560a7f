package com.zalvono.sylib.utilities.contextprovider;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Hands the application context to library code that has none passed in. Declared as a provider
 * in the manifest, so the context is kept before Application.onCreate runs.
 */
public class SynoContextProvider extends ContentProvider {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context sContext;

    /**
     * Before the provider is created, this falls back to the running Application. Returns null
     * when that fails too.
     */
    public static Context get() {
        if (sContext == null) {
            sContext = currentApplication();
        }
        return sContext;
    }

    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate, so the context is set before app code
        // runs.
        Context context = getContext();
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // Returning true keeps the provider loaded.
        return true;
    }

    // For processes (or test hosts) that do not create the provider.
    @SuppressLint("PrivateApi")
    private static Context currentApplication() {
        try {
            // A hidden platform method reached through reflection. Any failure gives null.
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return application instanceof Application ? (Application) application : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves no data; every query and change does nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
