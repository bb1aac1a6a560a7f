/*
 * Opens the app log screen with a version section gathered off the main thread.
 */
package com.zalvono.dschat.ext

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalvono.dschat.R
import com.zalvono.dschat.ui.activity.SettingActivity
import com.zalvono.sylib.util.PackageUtils
import com.zalvono.sylibx.applog.ui.SyLogUi
import com.zalvono.sylibx.applog.ui.data.InfoItem
import com.zalvono.sylibx.applog.ui.data.InfoSection
import kotlin.concurrent.thread

fun Activity.launchAppLogActivity() {
    // The sections are built on a new background thread, then startActivity is posted to the main
    // looper.
    thread {
        val list = generateAppLogSections(this)
        Handler(Looper.getMainLooper()).post {
            startActivity(
                SyLogUi.getLaunchSettingIntent(this,*list.toTypedArray())
            )
        }
    }
}

private fun generateAppLogSections(context: Context): List<InfoSection> {
    val list = mutableListOf<InfoSection>()

    val section = InfoSection(context.getString(R.string.version)).apply {
        val item = InfoItem("App version", PackageUtils.getVersionName(context), this)
        this.add(item)
        // TargetID is only filled when called from SettingActivity and getTargetId yields a value;
        // otherwise it is an empty string.
        val targetItem = InfoItem("TargetID", if (context is SettingActivity) context.getTargetId().getOrNull()?.toString() ?: "" else "", this)
        this.add(targetItem)
    }
    list.add(section)
    return list
}
