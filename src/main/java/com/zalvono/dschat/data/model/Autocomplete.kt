package com.zalvono.dschat.data.model

/**
 * Marker interface for autocomplete entries.
 */
interface Autocomplete {

}
