/*
 * Keeps records of logins whose logout must be retried, in a preferences DataStore. Each record's
 * key is a hash of the lowercased address, the lowercased account and the https flag, so case
 * variants of one login share a key. The record override and remove compute that key the same way.
 * add starts retryTime at zero, and recordRetryLogoutFail stores a copy with retryTime one higher,
 * keeping loginData and authenticatorId.
 */
package com.zalvono.sylibx.login.logout

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.login.model.LoginData
import java.lang.reflect.Type
import org.apache.commons.lang3.builder.HashCodeBuilder

internal class RetryLogoutRepository(context: Context) : BaseDataStoreRepository<RetryLogoutData>(context) {

    override fun getDataStore(context: Context): DataStore<Preferences> = context.retryLogoutStore

    /**
     * Delegates to the LoginData overload, so stored records and remove use matching keys.
     */
    override fun getKey(data: RetryLogoutData): String = getKey(data.loginData)

    /**
     * The anonymous TypeToken subclass keeps the generic type available at runtime.
     */
    override fun getTypeToken(): Type = object : TypeToken<RetryLogoutData>() {}.type

    // Stable key from address and account (case-insensitive) plus the https flag
    private fun getKey(loginData: LoginData) = HashCodeBuilder(17, 31)
        .append(loginData.userInputAddress.lowercase())
        .append(loginData.account.lowercase())
        .append(loginData.isHttps)
        .toHashCode()
        .toString()

    fun remove(loginData: LoginData) = remove(stringPreferencesKey(getKey(loginData)))

    fun add(loginData: LoginData, authenticatorId: String? = null) {
        add(RetryLogoutData(loginData = loginData, retryTime = 0, authenticatorId = authenticatorId))
    }

    fun recordRetryLogoutFail(data: RetryLogoutData) {
        add(
            RetryLogoutData(
                loginData = data.loginData,
                retryTime = data.retryTime + 1,
                authenticatorId = data.authenticatorId,
            ),
        )
    }
}
