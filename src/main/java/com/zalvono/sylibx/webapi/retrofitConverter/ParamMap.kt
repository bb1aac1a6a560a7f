package com.zalvono.sylibx.webapi.retrofitConverter

/**
 * A Map<String, String> field whose entries are each sent as a parameter, unquoted.
 * FIELD target, so on a constructor property it lands on the field ApiRequestBodyConverter reads.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParamMap
