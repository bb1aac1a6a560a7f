/*
 * Maps each base URL and account pair to the name of a separate SharedPreferences file that holds
 * its cookies, recording the mapping in the cookies preferences file. getCookieName creates and
 * stores a name on first use. removeCookie clears that file and drops the mapping, and
 * getAllCookieName lists every stored name.
 */
package com.zalvono.sylibx.webapi.util

import android.content.Context
import okhttp3.HttpUrl
import java.net.URLEncoder
import java.security.MessageDigest

object CookieUtil {
    private const val FILE_NAME = "cookies"

    private fun getId(url: String, account: String): String {
        val urlEncoded = URLEncoder.encode(url, "UTF-8")
        val accountEncoded = URLEncoder.encode(account, "UTF-8")
        return "cookie-$urlEncoded-$accountEncoded"
    }

    fun getCookieName(baseUrl: HttpUrl, account: String, context: Context): String {
        // A blank account gets the shared name cookie-tmp, which is not recorded here, so
        // removeCookie cannot clear it.
        return if (account.isNotBlank()) {
            getCookieNameInternal(baseUrl.toString(), account, context)
        } else {
            "cookie-tmp"
        }
    }

    private fun getCookieNameInternal(url: String, account: String, context: Context): String {
        val sp = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val key = getId(url, account)
        var cookieName: String? = sp.getString(key, null)
        if (cookieName == null) {
            // Cookie name is derived from the SHA-1 hex digest of the id
            cookieName =
                String.format(
                    "cookie-%s",
                    MessageDigest.getInstance("SHA-1")
                        .digest(key.toByteArray())
                        .joinToString("") { it.toUByte().toString(16).padStart(2, '0') }
                )
            // Stored so later calls return the same name without rehashing; the name is cookie-
            // plus 40 lowercase hex digits, two per digest byte, e.g. byte 0x0a becomes 0a.
            sp.edit().putString(key, cookieName).apply()
        }
        return cookieName
    }

    fun removeCookie(context: Context, url: String, account: String) {
        val sp = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val key = getId(url, account)
        // Nothing is cleared for a pair that never got a name.
        val cookieName: String = sp.getString(key, null) ?: return
        context.getSharedPreferences(cookieName, Context.MODE_PRIVATE).edit().clear().apply()
        if (sp.contains(key)) {
            sp.edit().remove(key).apply()
        }
    }

    fun getAllCookieName(context: Context): List<String> {
        val cookieNameList = mutableListOf<String>()
        val sp = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val allEntries = sp.all
        for (entry in allEntries) {
            cookieNameList.add(entry.value.toString())
        }
        return cookieNameList
    }
}
