package com.zalvono.sylibx.webapi.retrofitConverter

/**
 * The field holding the method name, sent as "method".
 * FIELD target, so on a constructor property it lands on the field ApiRequestBodyConverter reads.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Method
