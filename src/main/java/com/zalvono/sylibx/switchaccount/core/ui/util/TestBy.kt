package com.zalvono.sylibx.switchaccount.core.ui.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * A marker annotation to indicate that the code is only used/modified for testing purposes.
 *
 * @property target The specific testing scenario or requirement for which the code is tailored.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class TestBy(
    val target: String
)
