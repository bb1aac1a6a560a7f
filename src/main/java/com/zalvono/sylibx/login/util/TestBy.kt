package com.zalvono.sylibx.login.util

/**
 * Use this annotation on your code implementation.
 *
 * @param target Name of the test target.
 */
@Target(
    AnnotationTarget.CLASS
)
/**
 * Source retention only, so the annotation is absent from compiled classes.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TestBy(val target: String)
