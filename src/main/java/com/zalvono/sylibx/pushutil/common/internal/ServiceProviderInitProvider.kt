package com.zalvono.sylibx.pushutil.common.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * INTERNAL USE ONLY
 *
 * Declared in the manifest (authority: applicationId + [ServiceProviderHelper.AUTHORITY_SUFFIX]),
 * so the push service provider of the build is set up before Application.onCreate.
 */
abstract class ServiceProviderInitProvider : ContentProvider() {

    abstract fun getProvider(): ServiceProviderHelper.IfProvider

    /**
     * Runs before Application.onCreate of the process, so the push provider is set before app code
     * can ask for it. Returning true marks the provider as loaded.
     */
    override fun onCreate(): Boolean {
        ServiceProviderHelper.setupProvider(getProvider())
        return true
    }

    /**
     * This provider serves no data. Every call answers empty.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
