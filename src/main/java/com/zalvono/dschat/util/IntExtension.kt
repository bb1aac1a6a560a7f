package com.zalvono.dschat.util

const val SECS_IN_MIN = 60

/**
 * Convert seconds to minute(s)
 */
val Int.minute get() = this / SECS_IN_MIN

/**
 * Calculate remainder in seconds
 */
val Int.second get() = this % SECS_IN_MIN

/**
 * Whole minutes in [seconds], e.g. 75 gives 1.
 */
@JvmName("minuteOfSeconds")
fun getMinute(seconds: Int) = seconds.minute

/**
 * Seconds left over after whole minutes in [seconds], e.g. 75 gives 15.
 */
@JvmName("secondOfSeconds")
fun getSecond(seconds: Int) = seconds.second

@JvmName("minuteOf")
fun Int.getMinute() = minute

@JvmName("secondOf")
fun Int.getSecond() = second
