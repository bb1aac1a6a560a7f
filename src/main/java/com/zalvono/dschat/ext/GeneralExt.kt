package com.zalvono.dschat.ext

/**
 * Throws RuntimeException on null instead of NullPointerException, with a fixed message.
 */
fun <T> T?.require(): T = this ?: throw RuntimeException("expected not null")
