/*
 * Pairing outcome; isPaired is true for AlreadyPaired and PairSuccess, and false only for
 * PairFailed.
 */
package com.zalvono.sylibx.pushutil.pair.data

enum class PairResult(val isPaired: Boolean) {
    AlreadyPaired(true),
    PairSuccess(true),
    PairFailed(false)
}
