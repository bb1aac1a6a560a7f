/*
 * Adapts a CookieHandler to the clearable cookie-jar interface. Saving and loading go through
 * OkHttp's JavaNetCookieJar, and clear empties the store only when the handler is a CookieManager.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import java.net.CookieHandler
import java.net.CookieManager
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.JavaNetCookieJar

class SynoClearableCookieJar(private val cookieHandler: CookieHandler) : ClearableCookieJar {
    private val javaNetCookieJar: JavaNetCookieJar =

        JavaNetCookieJar(cookieHandler)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        javaNetCookieJar.saveFromResponse(url, cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return javaNetCookieJar.loadForRequest(url)
    }

    override fun clear() {
        // Other CookieHandler types are left untouched, since only a CookieManager exposes a
        // cookieStore here.
        if (cookieHandler is CookieManager) {
            cookieHandler.cookieStore.removeAll()
        }
    }

    /**
     * Session-only clearing does nothing.
     */
    override fun clearSession() {
    }
}
