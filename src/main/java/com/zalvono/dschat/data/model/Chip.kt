package com.zalvono.dschat.data.model

/**
 * Marker interface for chips.
 */
interface Chip {
}
