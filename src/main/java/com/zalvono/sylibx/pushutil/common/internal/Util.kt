/*
 * Helpers for the push code: a private preferences file, a main-process test and a
 * signing-certificate fingerprint. isInMainProcess compares the name from getProcessName with the
 * package name. getApplicationSignature hashes the first signer's certificate with SHA-1 and
 * writes each byte as two upper-case hex digits joined by colons.
 */
package com.zalvono.sylibx.pushutil.common.internal

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import java.security.MessageDigest

/**
 * INTERNAL USE ONLY
 */
object Util {
    private const val PREF_NAME = "sylibx_pushutil"

    fun getPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * True in the app's main process (the one named like the package); push work runs only there.
     */
    fun isInMainProcess(context: Context): Boolean {
        // When no name is found the process counts as the main one, so a failed lookup does not
        // skip push work.
        return getProcessName(context)?.let { it == context.packageName } ?: true
    }

    /**
     * SHA-1 of the app's signing certificate as "AB:CD:...", or "" when it cannot be read.
     */
    @Suppress("DEPRECATION")
    fun getApplicationSignature(context: Context): String {
        return try {
            val pm = context.packageManager
            // API 28 and later use signingInfo; older releases fall back to the deprecated
            // signatures field, hence the suppression.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                info.signingInfo?.apkContentsSigners
            } else {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            val signature = signatures?.firstOrNull() ?: return ""
            // Masking with 0xff prints each byte as two digits, so -1 becomes FF rather than
            // FFFFFFFF.
            MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
                .joinToString(":") { String.format("%02X", it.toInt() and 0xff) }
        } catch (e: Exception) {
            ""
        }
    }

    private fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Before API 28 the name comes from the running process whose pid matches this one, or
        // null if none does.
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
