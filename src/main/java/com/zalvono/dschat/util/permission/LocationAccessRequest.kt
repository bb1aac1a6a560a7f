package com.zalvono.dschat.util.permission

/**
 * Whether ACCESS_MEDIA_LOCATION is requested together with the storage permissions.
 * Any value other than [None] adds it to the request.
 */
enum class LocationAccessRequest {
    None,
    /**
     * Optional and Mandatory are handled the same here; neither makes the storage grant depend on
     * media location.
     */
    Optional,
    Mandatory,
}
