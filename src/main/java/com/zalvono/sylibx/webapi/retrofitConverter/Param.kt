package com.zalvono.sylibx.webapi.retrofitConverter

/**
 * A field sent as a request parameter; a String that is empty or looks like a number is
 * wrapped in double quotes so the server reads it as a string.
 * FIELD target, so on a constructor property it lands on the field ApiRequestBodyConverter reads.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Param
