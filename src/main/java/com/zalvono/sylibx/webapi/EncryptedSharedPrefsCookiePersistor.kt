/*
 * Stores OkHttp cookies in a private SharedPreferences file, one entry per cookie keyed by domain,
 * path and name. Saving serializes each persistent cookie and passes it through KsHelper
 * encryption; loading reverses this and drops entries that fail to decrypt or decode. KsHelper
 * must be initialized before construction.
 */
package com.zalvono.sylibx.webapi

import android.content.Context
import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylib.security.data.KsCipherData
import okhttp3.Cookie

class EncryptedSharedPrefsCookiePersistor @JvmOverloads constructor(context: Context, private val mPreferenceName: String = DEFAULT_NAME) :
    CookiePersistor {

    private val mContext: Context = context.applicationContext
    /**
     * Lazy, so the preferences file is opened on first save, load or clear, not in the
     * constructor.
     */
    private val mSharedPreferences: SharedPreferences by lazy { mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE) }
    private val mKsHelper: KsHelper
    companion object {
        const val DEFAULT_NAME = "DefaultEncryptedCookiePersistence"

        /**
         * Two cookies with equal domain, path and name share a key, so a later save overwrites the
         * earlier one; for example "example.com", "/" and "sid" give "example.com|/|sid".
         */
        fun createCookieKey(cookie: Cookie): String {
            return cookie.domain + "|" + cookie.path + "|" + cookie.name
        }
    }

    /**
     * Constructor
     *
     * @param context    the context used to retrieve the SharedPreferences instance
     * @param mPreferenceName the name of the preferences file, DEFAULT_NAME if not given
     */
    init {
        // Throws here if KsHelper.get returns null, so no instance exists without a helper.
        mKsHelper = KsHelper.get(mContext)?.let { it } ?: throw RuntimeException("Please init KsHelper before EncryptedSharedPrefsCookiePersistor")
    }

    override fun saveAll(cookies: Collection<Cookie>) {
        val editor = mSharedPreferences.edit()
        for (cookie in cookies) {
            // Non-persistent cookies are never written, so they are gone after a reload.
            if (!cookie.persistent) {
                continue
            }
            var value = SerializableCookie().encode(cookie)
            // If encrypt returns null, the plain serialized string is stored instead.
            mKsHelper.encrypt(value)?.encoded?.let { value = it }
            editor.putString(createCookieKey(cookie), value)
        }
        editor.apply()
    }

    override fun loadAll(): List<Cookie> {
        val cookies: MutableList<Cookie> = ArrayList()
        for (entry in mSharedPreferences.all.entries) {
            // Every value in this file is assumed to be a String; any other type throws
            // ClassCastException.
            val encryptedCookie = entry.value as String
            // Entries that do not decrypt are skipped rather than removed.
            var decryptedCookie = mKsHelper.decryptAsString(KsCipherData.fromEncoded(encryptedCookie)) ?: continue
            // An odd-length result gets a leading "0" so decode receives an even length, e.g.
            // "abc" becomes "0abc".
            if (decryptedCookie.length % 2 != 0) {
                decryptedCookie = "0$decryptedCookie"
            }
            val cookie = try {
                SerializableCookie().decode(decryptedCookie)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            cookie?.let { cookies.add(it) }
        }
        return cookies
    }

    override fun removeAll(cookies: Collection<Cookie>) {
        val editor = mSharedPreferences.edit()
        for (cookie in cookies) {
            editor.remove(createCookieKey(cookie))
        }
        editor.apply()
    }

    override fun clear() {
        mSharedPreferences.edit().clear().apply()
    }
}
