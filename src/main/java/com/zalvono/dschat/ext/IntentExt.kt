package com.zalvono.dschat.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

// Notification settings of this app
fun Context.appNotificationSetting(): Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)

// Application details settings of this app
fun Context.applicationDetailSetting(): Intent =
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addCategory(Intent.CATEGORY_DEFAULT)
