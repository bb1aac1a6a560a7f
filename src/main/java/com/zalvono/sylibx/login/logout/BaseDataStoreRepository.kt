/*
 * Stores objects of type T in a Preferences DataStore, each as a JSON string under a key taken
 * from the object, and encrypts the string when KsHelper gives a helper. Subclasses supply the
 * store, the key function and the Gson type. The add and remove methods write synchronously
 * through runBlocking. The getAll method reads one snapshot, then decrypts and parses every entry.
 */
package com.zalvono.sylibx.login.logout

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import com.google.gson.Gson
import com.zalvono.sylib.security.KsHelper
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

internal abstract class BaseDataStoreRepository<T>(
    val context: Context
) {
    /**
     * Distinct objects need distinct keys, or add overwrites the other entry and remove deletes
     * it.
     */
    abstract fun getKey(data: T): String
    protected abstract fun getDataStore(context: Context): DataStore<Preferences>
    protected abstract fun getTypeToken(): Type

    private fun saveToPreferences(key: Preferences.Key<String>, dataString: String?) {
        val dataStore = getDataStore(context)
        runBlocking {
            dataStore.edit { pref ->
                if (dataString == null) {
                    pref.remove(key)
                } else {
                    pref[key] = dataString
                }
            }
        }
    }

    private fun saveData(key: String, data: T) {
        var dataString = Gson().toJson(data)
        // Stored as plain JSON when encryption is unavailable or fails
        try {
            KsHelper.get(context)?.also {
                it.encryptAndEncode(dataString)?.also { dataString = it }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        saveToPreferences(stringKey(key), dataString)
    }

    private fun decrypt(dataString: String): T? {
        return try {
            var data = dataString
            KsHelper.get(context)?.also {
                // If decryption returns null, the string is parsed unchanged, so entries saved as
                // plain JSON still load.
                it.decryptAsString(data)?.also { data = it }
            }
            Gson().fromJson<T?>(data, getTypeToken())
        } catch (e: Exception) {
            // Any decryption or parsing failure gives null, and getAll then skips that entry.
            null
        }
    }

    private fun loadAllFromPreferences(): Map<Preferences.Key<*>, String>? {
        val dataStore = getDataStore(context)
        return runBlocking {
            dataStore.data
                .catch { if (it is IOException) {
                    Log.e("loadFromPreferences", "Error reading preferences datastore.", it)
                    it.printStackTrace()
                    emit(emptyPreferences())
                } else { throw it } }
                .firstOrNull()
                ?.let { preferences ->
                    buildMap {
                        for((key, value) in preferences.asMap()) {
                            // Every value in this store must be a String, as saveToPreferences
                            // writes them.
                            put(key, value as String)
                        }
                    }
                }
        }
    }
    protected fun remove(key: Preferences.Key<String>) {
        runBlocking {
            val dataStore = getDataStore(context)
            dataStore.edit {
                if (it.contains(key)) it.remove(key)
            }
        }
    }

    /**
     * Adding a second object with the same key replaces the stored one.
     */
    protected fun add(data: T) = saveData(getKey(data), data)

    protected fun remove(data: T) = remove(stringKey(getKey(data)))

    /**
     * The calling thread blocks until the read finishes.
     */
    internal fun getAll(): List<T> =
        loadAllFromPreferences()?.values?.mapNotNull { decrypt(it) } ?: emptyList()
}
