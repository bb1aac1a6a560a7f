package com.zalvono.dschat.util

const val SECS_IN_MIN = 60

/**
 * Convert seconds to minute(s)
 */
val Int.minute get() = (this / SECS_IN_MIN).toInt()

/**
 * Calculate remainder in seconds
 */
val Int.second get() = this % SECS_IN_MIN
