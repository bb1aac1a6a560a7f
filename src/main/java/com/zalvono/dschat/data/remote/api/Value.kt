package com.zalvono.dschat.data.remote.api

/**
 * Annotation for denoting metadata about an API value of the properties on request with JSON content.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Value
