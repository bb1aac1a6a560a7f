/*
 * Runs the callback on a fresh FieldScope and returns the string map it filled.
 */
package com.zalvono.sylibx.pushutil.pair.utils

fun filedMap(callback: FieldScope.() -> Unit): Map<String, String> {
    return FieldScope().apply(callback).map
}
