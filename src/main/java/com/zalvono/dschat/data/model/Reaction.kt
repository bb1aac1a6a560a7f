/*
 * Sticker reaction shown as a chip, with equality and hashing overridden so the data-class default
 * of comparing every property is not used.
 */
package com.zalvono.dschat.data.model

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

data class Reaction(
    val stickerId: Int,
    val stickerName: String,
    val userIdList: List<Int>? = null
) : Chip {
    /**
     * Matches on sticker id and name only, so reactions that differ just in userIdList are equal;
     * hashCode uses the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Reaction) return false
        if (other === this) return true
        return EqualsBuilder()
            .append(stickerId, other.stickerId)
            .append(stickerName, other.stickerName)
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder(17, 31)
            .append(stickerId)
            .append(stickerName)
            .toHashCode()
    }
}
