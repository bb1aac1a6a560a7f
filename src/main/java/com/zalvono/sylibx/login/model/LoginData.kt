/*
 * Holds mutable login input and connection details, passed between components as a Parcelable.
 * Custom parcelers write each Boolean as an int and the base URL as its string.
 */
package com.zalvono.sylibx.login.model

import android.os.Parcel
import android.os.Parcelable
import com.zalvono.sylibx.login.codeauth.NoiseData
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Parcelize
@TypeParceler<Boolean, LoginData.BoolIntParceler>()
@TypeParceler<HttpUrl?, LoginData.HttpUrlParceler>()
data class LoginData(
    override var userInputAddress: String,
    override var account: String,
    override var isHttps: Boolean,
    var isTrustDevice: Boolean = false,
    var password: String? = null,
    var baseUrl: HttpUrl? = null,
    var otpCode: String? = null,
    var noise: NoiseData? = null,
) : Parcelable, ConnectionInfoProvider {
    // A blank password still qualifies when noise is set, and a null password with null noise does
    // not.
    fun isRecoverable() = userInputAddress.isNotBlank()
            && account.isNotBlank()
            && (!password.isNullOrBlank() || noise != null)

    object BoolIntParceler : Parceler<Boolean> {
        override fun create(parcel: Parcel): Boolean {
            // Any value other than 1 reads back as false.
            return parcel.readInt() == 1
        }

        override fun Boolean.write(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (this) 1 else 0)
        }
    }

    object HttpUrlParceler : Parceler<HttpUrl?> {
        override fun create(parcel: Parcel): HttpUrl? {
            // A null or unparsable string reads back as a null URL.
            return parcel.readString()?.toHttpUrlOrNull()
        }

        override fun HttpUrl?.write(parcel: Parcel, flags: Int) {
            parcel.writeString(this.toString())
        }
    }
}
