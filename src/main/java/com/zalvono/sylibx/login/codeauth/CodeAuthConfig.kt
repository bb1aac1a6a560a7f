/*
 * Carries the settings of a code-based login so they can be passed in a Parcel, and derives the
 * login page URI from them. Parcelize generates the Parcelable code, and the HttpUrl fields are
 * written through the parceler named in the TypeParceler annotation.
 */
package com.zalvono.sylibx.login.codeauth

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.TypeParceler
import kotlinx.parcelize.Parcelize
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@TypeParceler<HttpUrl, com.zalvono.sylibx.login.model.LoginData.HttpUrlParceler>()
@Parcelize
data class CodeAuthConfig(val address: String,
                                   val baseUrl: HttpUrl,
                                   val realUrl: HttpUrl,
                                   val clientId: String,
                                   val redirectUri: String,
                                   val session: String,
                                   val account: String? = null,
                                   val otpUrl: String? = null,
                                   val isDSM7_2Above: Boolean? = null) : Parcelable {
    // Stores an HttpUrl as its string form; an unparsable or missing string reads back as null
    private object HttpUrlParceler : Parceler<HttpUrl?> {
        override fun create(parcel: Parcel): HttpUrl? =
            parcel.readString()?.toHttpUrlOrNull()

        /**
         * A null receiver writes the text "null", which does not parse as an HttpUrl, so create
         * returns null for it.
         */
        override fun HttpUrl?.write(parcel: Parcel, flags: Int) {
            parcel.writeString(toString())
        }
    }

    // Computed on each read: realUrl is reparsed as an Android Uri, and query parameters are
    // appended after any it already has. forceDesktop is "desktop" only when isDSM7_2Above is
    // true; false or null give "1".
    val endPointUri: Uri
        get() = Uri.parse(realUrl.toString())
        .buildUpon().also { uriBuilder ->
            uriBuilder.appendQueryParameter("forceDesktop", if (isDSM7_2Above == true) "desktop" else "1")
            uriBuilder.appendQueryParameter("force_login", "yes")
            uriBuilder.appendQueryParameter("session", session)
            // A null or blank account or otpUrl is left out rather than sent empty.
            if (!account.isNullOrBlank()) uriBuilder.appendQueryParameter("account", account)
            if (!otpUrl.isNullOrBlank()) uriBuilder.appendQueryParameter("otp_url", otpUrl)
        }.build()
}
