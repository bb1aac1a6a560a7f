package com.zalvono.dschat.data.remote.api

/**
 * Annotation for denoting metadata about an API method on request with JSON content.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Method
