/*
 * Model for a hashtag usable as a chip or autocomplete item, printed with a leading '#'.
 */
package com.zalvono.dschat.data.model

import org.apache.commons.lang3.builder.HashCodeBuilder

open class Hashtag @JvmOverloads constructor(val hashtag: String = "", val userId: Int = 0) : Chip, Autocomplete {
    override fun equals(other: Any?): Boolean {
        if (other !is Hashtag) return false
        if (other === this) return true
        // Only the tag text counts, so two hashtags from different users are equal.
        return hashtag == other.hashtag
    }

    override fun hashCode(): Int {
        return HashCodeBuilder(17, 31)
            .append(hashtag)
            .toHashCode()
    }

    override fun toString(): String {
        return "#$hashtag"
    }
}
