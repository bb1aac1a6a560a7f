package com.zalvono.dschat.data.remote.api

import kotlin.annotation.AnnotationRetention

/**
 * An argument you can put in a request along with method and api
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Argument
