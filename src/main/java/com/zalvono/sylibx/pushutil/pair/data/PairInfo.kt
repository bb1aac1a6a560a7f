/*
 * Immutable value pairing a dsId with a dsAccountId, compared field by field as a data class.
 */
package com.zalvono.sylibx.pushutil.pair.data

data class PairInfo(
    val dsId: String,
    val dsAccountId: String
)
