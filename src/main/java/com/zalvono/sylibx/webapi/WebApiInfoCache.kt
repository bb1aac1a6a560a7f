/*
 * Caches a map of ApiVo entries per string key as JSON in a Preferences DataStore, blocking the
 * caller on each read and write. set wraps the map in a Cache stamped with the current time and
 * stores it, and get parses the stored string back with Gson. get returns null for a missing key
 * or bad JSON. Expiry is checked only when Cache.isValid is read, against the shared cacheTimeout,
 * so changing the timeout also affects entries already stored.
 */
package com.zalvono.sylibx.webapi

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object WebApiInfoCache {

    private const val PREF_NAME = "webapiInfoCache"

    /**
     * The delegate makes one store for this object, so every method reads and writes the same
     * store named by PREF_NAME.
     */
    private val Context.webapiDataStore: DataStore<Preferences> by preferencesDataStore(PREF_NAME)


    // unit: ms
    private var cacheTimeout = 24L * 60L * 60L * 1000L

    private fun getTypeToken(): Type {
        return object : TypeToken<Cache>() {}.type
    }

    fun setCacheTimeoutInMillis(mills: Long) {
        cacheTimeout = mills
    }

    fun get(context: Context, key: String): Cache? {
        val data: String
        // Blocks the calling thread until the store emits its first snapshot.
        data = runBlocking {
            val preferences = context.webapiDataStore.data.catch {
                // read failures fall back to empty preferences
                if (it is IOException) {
                    it.printStackTrace()
                    emit(emptyPreferences())
                } else {
                    // Errors other than IOException propagate to the caller.
                    throw it
                }
            }.first().toPreferences()
            // Null when the key is absent, which makes get return null through the elvis.
            preferences[stringPreferencesKey(key)]
        } ?: return null

        return try {
            Gson().fromJson<Cache>(data, getTypeToken())
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    fun set(context: Context, key: String, webApiInfo: Map<String, ApiVo>) {
        val cache = Cache(webApiInfo)
        val cacheJson = Gson().toJson(cache)
        try {
            saveToPreferences(context, key, cacheJson)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    fun remove(context: Context, key: String) {
        runBlocking {
            context.webapiDataStore.edit {
                it.remove(stringPreferencesKey(key))
            }
        }
    }

    fun clear(context: Context) {
        runBlocking {
            context.webapiDataStore.edit {
                it.clear()
            }
        }
    }

    private fun saveToPreferences(context: Context, key: String, dataString: String) {
        runBlocking {
            context.webapiDataStore.edit {
                it[stringPreferencesKey(key)] = dataString
            }
        }
    }

    data class Cache(
        val webApiInfo: Map<String, ApiVo> = emptyMap(),
        val createdTime: Long = System.currentTimeMillis()
    ) {
        /**
         * With createdTime 1,000 and the default timeout, the entry is valid while now is below
         * 86,401,000, and invalid from that instant on.
         */
        val isValid: Boolean
            get() = createdTime + cacheTimeout > System.currentTimeMillis()
    }
}
