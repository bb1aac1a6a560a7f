/*
 * Answers questions about the running app package: whether the current process is the main one,
 * and what its version string and code are. It also grants URI access to apps that can handle an
 * intent. Process checks try ActivityManager first and fall back to reading /proc when the system
 * gives no process list. Package lookups go through one helper that picks the API for the platform
 * level and yields null when the package is not found, which callers map to -1.
 */
package com.zalvono.dschat.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Process
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import com.zalvono.sylibx.pushutil.common.PushUtil
import com.zalvono.sylibx.pushutil.common.ServiceProviderType
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object PackageUtil {
    private val TAG = PackageUtil::class.java.simpleName

    /**
     * Manually grant uri permission to the apps that can handle the intent.
     */
    @JvmStatic
    fun addReadWriteUriPermission(context: Context?, uri: Uri?, intent: Intent?) {
        if (context == null || uri == null || intent == null) return

        // Every activity that can resolve the intent gets both read and write access to the uri,
        // so whichever target is chosen can open it.
        getResolveInfoList(context, intent).forEach { resolveInfo ->
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun getResolveInfoList(context: Context, intent: Intent): List<ResolveInfo> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
        } else {
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
    }

    private fun checkByRunningProcess(context: Context): Boolean? {
        context.getSystemService(ActivityManager::class.java).runningAppProcesses?.let {
            // Returns null when the system gives no list and false when the list is empty.
            // Otherwise it returns true only if an entry has this pid and the package name as its
            // process name.
            return if (it.isNotEmpty()) it.any { processInfo -> (processInfo.pid == Process.myPid() && processInfo.processName == context.packageName) } else false
        }
        return null
    }

    private fun checkByProcessName(context: Context): Boolean {
        var processName = ""
        val pid = Process.myPid()
        try {
            // cmdline ends in NUL bytes, which the trim drops because they sort below space. On
            // failure the name stays empty and the check returns false.
            BufferedReader(FileReader("/proc/$pid/cmdline")).use { bufferedReader -> processName = bufferedReader.readLine().trim { it <= ' ' } }
        } catch (e: IOException) {
            Log.e(TAG, e.stackTraceToString())
        }
        return processName == context.packageName
    }

    @JvmStatic
    fun isInMainProcess(context: Context): Boolean {
        val isMainProcess = checkByRunningProcess(context)
        return isMainProcess ?: checkByProcessName(context)
    }

    @JvmStatic
    fun getPackageVersion(context: Context): String {
        val pkgInfo = getPackageInfo(context) ?: return "-1"
        // Formats the name and a zero-padded code, so versionName 2.1 with code 7 gives 2.1-007.
        var pkgVerName = String.format(
            Locale.getDefault(), "%s-%03d",
            pkgInfo.versionName, PackageInfoCompat.getLongVersionCode(pkgInfo).toInt()
        )
        // Appends a push provider suffix; FCM and any other type add nothing.
        when (PushUtil.getServiceProviderType()) {
            ServiceProviderType.XIAOMI -> pkgVerName += "(Xiaomi)"
            ServiceProviderType.GETUI -> pkgVerName += "(Getui)"
            ServiceProviderType.FCM -> {}
            else -> {}
        }
        return pkgVerName
    }

    //for checking version change only
    @JvmStatic
    fun getCurrentPackageVersion(context: Context): Int {
        val pkgInfo = getPackageInfo(context)
        return if (pkgInfo == null) -1 else PackageInfoCompat.getLongVersionCode(pkgInfo).toInt()
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var pkgInfo: PackageInfo? = null
        try {
            pkgInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerUtil.e(e.toString())
        }
        return pkgInfo
    }
}
