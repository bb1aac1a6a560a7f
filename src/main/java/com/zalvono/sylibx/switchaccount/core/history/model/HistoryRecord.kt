/*
 * Holds one saved login entry (address, account, optional password, HTTPS flag, service and noise)
 * and converts it to and from LoginData. The secondary constructor builds a record from LoginData,
 * and toLoginData turns it back into one. toLoginDataOrNull wraps that conversion so callers can
 * skip incomplete entries. Password, service and noise play no part in identity: two records match
 * when address and account agree ignoring case and the HTTPS flag agrees.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import java.util.Locale
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

class HistoryRecord (
    @SerializedName("mUserInputAddress") override val userInputAddress: String,
    @SerializedName("mAccount") override val account: String,
    @SerializedName("mPassword") val password: String?,
    @SerializedName("mIsHttps") override val isHttps: Boolean,
    @SerializedName("mService") val service: LoginCommon.SynoService?,
    val noise: NoiseData?
) : Cloneable, ConnectionInfoProvider {

    /**
     * The HTTPS flag comes from the parsed baseUrl when one exists; loginData.isHttps applies only
     * when baseUrl is null.
     */
    constructor(loginData: LoginData, service: LoginCommon.SynoService?) :
        this(
            loginData.userInputAddress,
            loginData.account,
            loginData.password,
            loginData.baseUrl?.isHttps ?: loginData.isHttps,
            service,
            loginData.noise
        )

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        else if (other !is HistoryRecord) return false

        val rhs: HistoryRecord = other
        // Both sides are lowercased with Locale.ROOT, so "NAS.local" and "nas.local" match on any
        // device locale. hashCode lowercases the same three inputs, so records that are equal also
        // hash alike.
        return EqualsBuilder().append(userInputAddress.lowercase(Locale.ROOT), rhs.userInputAddress.lowercase(Locale.ROOT))
            .append(account.lowercase(Locale.ROOT), rhs.account.lowercase(Locale.ROOT))
            .append(isHttps, rhs.isHttps)
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder(17, 31).append(userInputAddress.lowercase(Locale.ROOT))
            .append(account.lowercase(Locale.ROOT))
            .append(isHttps)
            .toHashCode()
    }

    public override fun clone(): HistoryRecord {
        return HistoryRecord(userInputAddress, account, password, isHttps, service, noise)
    }

    @Throws(RuntimeException::class)
    fun toLoginData(): LoginData {
        // An empty account or address throws here; TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(userInputAddress)) {
            throw RuntimeException("HistoryRecord content is null")
        }

        return LoginData(userInputAddress, account, isHttps, password = password, noise = noise)
    }

    fun toLoginDataOrNull(): LoginData? {
        return try {
            toLoginData()
        } catch (e: Exception) {
            null
        }
    }
}
