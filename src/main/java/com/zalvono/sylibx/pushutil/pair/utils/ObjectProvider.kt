/*
 * Gathers platform access behind one object: the package version code and name, a fresh OkHttp
 * form builder, the wall clock in milliseconds, and coroutine launching.
 */
package com.zalvono.sylibx.pushutil.pair.utils

import android.content.pm.PackageInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.FormBody

object ObjectProvider {
    @Deprecated("No longer needed")
    fun provideInitSodium() {
    }

    fun provideVersion(packageInfo: PackageInfo): Long {
        // longVersionCode needs API 28 or later.
        return packageInfo.longVersionCode
    }

    fun provideVersionName(packageInfo: PackageInfo): String {
        return packageInfo.versionName
    }

    fun provideFormBodyBuilder(): FormBody.Builder {
        return FormBody.Builder()
    }

    fun providerTimestamp(): Long {
        return System.currentTimeMillis()
    }

    /**
     * The launched Job is not returned, so callers cannot cancel or await it. When a mutex is
     * given, blocks that share it run one at a time; without one they may run concurrently.
     */
    fun provideScopeLaunch(scope: CoroutineScope, mutex: Mutex? = null, block: suspend () -> Unit) {
        scope.launch {
            if (mutex == null) {
                block.invoke()
            } else {
                mutex.withLock {
                    block.invoke()
                }
            }
        }
    }
}
