/*
 * Copies a HistoryRecord's fields into mutable properties and stamps the copy with its creation
 * time, so entries can be ordered by recency. convertToHistoryRecord turns an entry back into a
 * record. Equality and hash use the same key as HistoryRecord: address and account ignoring case,
 * plus the HTTPS flag. The timestamp is left out of both.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import java.util.Locale
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * A simple POJO with duplicated fields in [HistoryRecord] that have an extra long field
 * [ShareHistoryData.mTimeStamp].
 */
class ShareHistoryData(record: HistoryRecord) : Comparable<ShareHistoryData> {
    var mUserInputAddress: String = record.userInputAddress
    var mAccount: String = record.account
    var mPassword: String? = record.password
    var mIsHttps: Boolean = record.isHttps
    /**
     * Set once at construction, in milliseconds since the epoch; as a var, callers may overwrite
     * it.
     */
    var mTimeStamp: Long = System.currentTimeMillis()
    var mService: LoginCommon.SynoService? = record.service
    var mNoise: NoiseData? = record.noise

    override fun compareTo(other: ShareHistoryData): Int {
        // Compares other against this, which reverses natural order so sorting puts the newest
        // first. For example, an entry stamped 200 against one stamped 100 gives
        // 100.compareTo(200) = -1, so the 200 entry sorts ahead.
        return other.mTimeStamp.compareTo(mTimeStamp)
    }

    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other !is ShareHistoryData) {
            false
        } else {
            val rhs = other
            EqualsBuilder().append(mUserInputAddress.lowercase(Locale.ROOT), rhs.mUserInputAddress.lowercase(Locale.ROOT))
                .append(mAccount.lowercase(Locale.ROOT), rhs.mAccount.lowercase(Locale.ROOT))
                .append(mIsHttps, rhs.mIsHttps)
                .isEquals
        }
    }

    override fun hashCode(): Int {
        return HashCodeBuilder(17, 31).append(mUserInputAddress.lowercase(Locale.ROOT))
            .append(mAccount.lowercase(Locale.ROOT))
            .append(mIsHttps)
            .toHashCode()
    }

    companion object {
        /**
         * Rebuilds a HistoryRecord from the copied fields; HistoryRecord has no timestamp, so
         * mTimeStamp is dropped.
         */
        fun convertToHistoryRecord(shareHistoryData: ShareHistoryData): HistoryRecord {
            val password = shareHistoryData.mPassword
            val https = shareHistoryData.mIsHttps
            val server = shareHistoryData.mUserInputAddress
            val account = shareHistoryData.mAccount
            val service = shareHistoryData.mService
            val noise = shareHistoryData.mNoise
            return HistoryRecord(server, account, password, https, service, noise)
        }
    }
}
