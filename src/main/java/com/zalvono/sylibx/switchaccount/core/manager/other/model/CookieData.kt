/*
 * Holds the cookies and AuthVo for an origin URL and a real URL. The cookies count as invalid when
 * the list is empty, when it has no cookie named by ID, or when that cookie has expired. clone
 * builds a new cookie list but shares the URLs and the AuthVo.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.model

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.model.AuthVo
import okhttp3.Cookie
import okhttp3.HttpUrl

class CookieData(
    val originUrl: HttpUrl,
    val realUrl: HttpUrl,
    val cookies: MutableList<Cookie> = mutableListOf(),
    @SerializedName("sidVo") val authVo: AuthVo,
) : Cloneable {
    fun isCookiesInValid(): Boolean {
        if (cookies.isEmpty()) return true
        val idCookie = getIDCookie() ?: return true
        // Only the first cookie with that name is checked.
        return isCookieExpired(idCookie)
    }

    fun getIDCookie(): Cookie? {
        return cookies.firstOrNull { it.name == ID }
    }

    private fun isCookieExpired(cookie: Cookie): Boolean {
        // An expiresAt equal to the current time in milliseconds already counts as expired.
        return cookie.expiresAt <= System.currentTimeMillis()
    }

    public override fun clone(): CookieData {
        return CookieData(
            originUrl,
            realUrl,
            cookies.toMutableList(),
            authVo,
        )
    }

    companion object {
        private const val ID = "id"
    }
}
