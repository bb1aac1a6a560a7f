/*
 * Pairs a HistoryRecord with display state: badge count, current-use flag, avatar color, hostname
 * and online flag. Equality and hash delegate to the record alone, so two wrappers around matching
 * records are equal whatever their display state.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

import org.apache.commons.lang3.builder.EqualsBuilder

class HistoryRecordWrapper(val mHistoryRecord: HistoryRecord, var mBadgeNumber: Int, val mIsCurrentUsed: Boolean, val mAvatarColor: Int, var mHostname: String? = null, var isOnline: Boolean? = null) : Cloneable {
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other !is HistoryRecordWrapper) {
            return false
        } else {
            val rhs =
                other
            return EqualsBuilder().append(mHistoryRecord, rhs.mHistoryRecord).isEquals
        }
    }

    override fun hashCode(): Int {
        return mHistoryRecord.hashCode()
    }

    public override fun clone(): HistoryRecordWrapper { // TODO check deep copy or shadow copy
        // Passes the same record reference and leaves hostname and isOnline at their null
        // defaults.
        return HistoryRecordWrapper(mHistoryRecord, mBadgeNumber, mIsCurrentUsed, mAvatarColor)
    }
}
