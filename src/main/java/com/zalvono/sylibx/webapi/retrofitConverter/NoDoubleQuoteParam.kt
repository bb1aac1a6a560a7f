package com.zalvono.sylibx.webapi.retrofitConverter

/**
 * A field sent as a request parameter exactly as given, never quoted.
 * FIELD target, so on a constructor property it lands on the field ApiRequestBodyConverter reads.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoDoubleQuoteParam
