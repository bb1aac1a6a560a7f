/*
 * Holds one API's path, request format and supported version range.
 */
package com.zalvono.dschat.data.vo

data class ApiVo(
    val maxVersion: Int,
    val minVersion: Int,
    val path: String,
    val requestFormat: String
)
