/*
 * Adapts a java.net CookieHandler to a ClearableCookieJar, delegating saving and loading to
 * OkHttp's JavaNetCookieJar.
 */
package com.zalvono.sylibx.webapi

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import java.net.CookieHandler
import java.net.CookieManager
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.JavaNetCookieJar

internal class SynoClearableCookieJar (private val cookieHandler: CookieHandler): ClearableCookieJar {

    private val javaNetCookieJar = JavaNetCookieJar(cookieHandler)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        javaNetCookieJar.saveFromResponse(url, cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return javaNetCookieJar.loadForRequest(url)
    }

    /**
     * Session cookies are not cleared separately.
     */
    override fun clearSession() {
        //nothing to implement.
    }

    /**
     * Only a CookieManager exposes a cookie store; for any other handler, clear does nothing.
     */
    override fun clear() {
        if (cookieHandler is CookieManager) {
            cookieHandler.cookieStore.removeAll()
        }
    }
}
