/*
 * Fetches realUrl with a new OkHttpClient and returns true only when a body exists and contains
 * the script call location.replace(URL), which is read as a forced redirect to HTTPS.
 */
package com.zalvono.sylibx.login

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

internal class IsForceRedirectToHttpsCheck(
    private val realUrl: HttpUrl
) {

    suspend operator fun invoke(): Boolean {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(realUrl)
            .build()
        // Network failures are not caught here and propagate to the caller.
        val response = client.newCall(request).execute()
        val body = response.body?.string()
        return body != null && body.contains("location.replace(URL)")
    }
}
