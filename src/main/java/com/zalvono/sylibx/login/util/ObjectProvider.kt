package com.zalvono.sylibx.login.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers of the login flow, in one place so tests can replace them.
 */
object ObjectProvider {
    fun provideIODispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Dispatchers.Main needs the Android main looper, so plain unit tests must replace it.
     */
    fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
