package com.zalvono.sylibx.webapi.retrofitConverter

/**
 * The field holding the API name, sent as "api".
 * FIELD target, so on a constructor property it lands on the field ApiRequestBodyConverter reads.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiName
