/*
 * Stores login cookies per account and server in a map keyed by a HistoryRecord hash code, and
 * saves that map as JSON in SharedPreferences, encrypted through KsHelper when that works.
 * setCookieData reads cookies from an OkHttp CookieJar for the resolved real URL. The getters
 * rebuild the key from a ConnectionInfoProvider and return a clone. removeCookieData drops only
 * the ID cookie. Every change rewrites the whole map, and all map access is synchronized on the
 * single instance that getInstance hands out.
 */
package com.zalvono.sylibx.switchaccount.core.manager

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylib.security.data.KsCipherData
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.other.model.CookieData
import com.zalvono.dschat.ext.require
import okhttp3.CookieJar

class CookieManager private constructor(context: Context) {
    private val mPref: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Loaded from preferences on first access. Keys are HistoryRecord.hashCode() values, so
     * records with equal hashes share one entry.
     */
    private val mAllCookieData: MutableMap<Int, CookieData> by lazy {
        readFromPreference()
    }

    /**
     * When this is null, the map is read and written as plain JSON.
     */
    private val mKsHelper: KsHelper? = KsHelper.get(context.applicationContext)

    @Synchronized
    fun setCookieData(
        loginData: LoginData,
        cookieJar: CookieJar,
        authVo: AuthVo
    ) {
        // Without an account, an address and a base URL, no key or URL can be built, so the call
        // does nothing.
        if (loginData.account.isNullOrEmpty() || loginData.userInputAddress.isNullOrEmpty() || loginData.baseUrl == null) {
            return
        }
        val historyRecord =
            HistoryRecord(loginData, null)
        val baseUrl = loginData.baseUrl.require()
        val realUrl = SynoLoginUtil.parseRealUrl(baseUrl)
        val hashId: Int = historyRecord.hashCode()
        // Cookies are read for the parsed real URL, not the base URL. If there are none, any
        // existing entry is left as it was.
        val cookies = cookieJar.loadForRequest(realUrl)
        if (cookies.isEmpty()) {
            return
        }
        val cookieData = CookieData(baseUrl, realUrl, cookies.toMutableList(), authVo)
        // Replaces any earlier entry for the same key, then persists the whole map.
        mAllCookieData[hashId] = cookieData
        saveToPreference()
    }

    @Synchronized
    fun removeCookieData(record: HistoryRecord) {
        val hashId: Int = record.hashCode()

        val cookieData = mAllCookieData[hashId] ?: return
        // Returns without saving if the entry has no cookie list or no ID cookie. Otherwise the ID
        // cookie is removed from the stored list in place.
        cookieData.cookies?.let {
            cookieData.getIDCookie()?.let { cookie ->
                it.remove(cookie)
            }
        } ?: return
        mAllCookieData[hashId] = cookieData

        saveToPreference()
    }

    @Synchronized
    fun removeCookieData(loginData: LoginData) {
        // Builds the key the same way setCookieData does.
        removeCookieData(
            HistoryRecord(loginData, null)
        )
    }

    fun getCookieData(connectionInfoProvider: ConnectionInfoProvider): CookieData? {
        return getCookieDataInternal(connectionInfoProvider, false)
    }

    fun getCookieDataExcludeID(connectionInfoProvider: ConnectionInfoProvider): CookieData? {
        return getCookieDataInternal(connectionInfoProvider, true)
    }

    @Synchronized
    private fun getCookieDataInternal(
        connectionInfoProvider: ConnectionInfoProvider,
        excludeID: Boolean
    ): CookieData? {
        if (connectionInfoProvider.userInputAddress.isNullOrEmpty() || connectionInfoProvider.account.isNullOrEmpty()) {
            return null
        }

        // The key is this record's hashCode(), built from the provider's address, account and
        // HTTPS flag.
        val historyRecord = HistoryRecord(
            connectionInfoProvider.userInputAddress,
            connectionInfoProvider.account,
            null,
            connectionInfoProvider.isHttps,
            null,
            null
        )
        // With excludeID, the ID cookie is removed from the returned clone's list. Without it, an
        // entry lacking an ID cookie gives null. A null cookie list always gives null.
        mAllCookieData[historyRecord.hashCode()]?.clone()?.let {
            it.cookies?.let { cookies ->
                val idCookie = it.getIDCookie()
                if (excludeID) {
                    cookies.remove(idCookie)
                } else {
                    idCookie ?: return null
                }
            } ?: return null
            return it
        } ?: return null
    }

    @Synchronized
    private fun readFromPreference(): MutableMap<Int, CookieData> {
        val type = object : TypeToken<Map<Int, CookieData>>() {}.type
        // The stored value may be KsHelper ciphertext or plain JSON. When fromEncoded recognizes
        // it, it is decrypted; otherwise it is parsed as it is.
        val data = mPref.getString(KEY, "")
        var str: String? = data
        try {
            val ksCipherData = KsCipherData.fromEncoded(data)
            if (ksCipherData != null) {
                str = mKsHelper?.decryptAsString(ksCipherData, "")
            }
            // A null parse result becomes an empty map.
            return (Gson().fromJson<Map<Int, CookieData>>(str, type) as MutableMap<Int, CookieData>?) ?: mutableMapOf()
        } catch (exception: Exception) {
            // Any decryption or parse failure starts with an empty map, and the next save
            // overwrites the stored data.
            exception.printStackTrace()
        }
        return mutableMapOf()
    }

    @Synchronized
    private fun saveToPreference() {
        var json = Gson().toJson(mAllCookieData)
        if (!TextUtils.isEmpty(json)) {
            // If encryption fails or gives no encoded form, the plain JSON is saved instead.
            val encrypt = mKsHelper?.encrypt(json)
            if (encrypt != null) {
                encrypt.encoded?.let {
                    json = encrypt.encoded
                }
            }
        }
        if (!TextUtils.isEmpty(json)) {
            // apply() writes asynchronously.
            mPref.edit().putString(KEY, json).apply()
        }
    }

    companion object {
        private const val PREF_NAME = "synoCookies.pref"
        private const val KEY = "mycookies"

        private var instance: CookieManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CookieManager {
            // Only the first call's context is used; later arguments are ignored.
            if (instance == null) {
                instance = CookieManager(context)
            }

            return instance!!
        }
    }
}
