/*
 * Wraps one Espresso counting idling resource so login work can mark the app busy or idle for UI
 * tests; register must run before Espresso waits on it.
 */
package com.zalvono.sylibx.switchaccount.core.util

import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.idling.CountingIdlingResource

import kotlin.jvm.JvmStatic

object LoginIdleResourceUtil {
    private val resource = CountingIdlingResource("LoginIdleResource")

    fun register() {
        println("register")
        IdlingRegistry.getInstance().register(resource)
    }

    fun unregister() {
        IdlingRegistry.getInstance().unregister(resource)
    }

    @JvmStatic
    fun increment() {
        // The idle check caps the counter at one, so repeated increments count as one busy mark
        // and a single decrement makes it idle again.
        if (resource.isIdleNow()) {
            resource.increment()
        }
    }

    @JvmStatic
    fun decrement() {
        if (!resource.isIdleNow()) {
            resource.decrement()
        }
    }
}
