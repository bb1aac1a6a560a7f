/*
 * Bundles the snsSite, registerToken and oAuthId strings into one data class compared by value.
 */
package com.zalvono.sylibx.pushutil.pair.data

data class TokenInfo(
    val snsSite: String,
    val registerToken: String,
    val oAuthId: String
    )
