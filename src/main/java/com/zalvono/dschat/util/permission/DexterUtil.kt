/*
 * Wraps Dexter permission requests and the dialogs that follow their results. Callers either pass
 * their own Dexter listener to checkPermission or checkPermissionSet, or use the storage and
 * notification helpers. Those helpers first read the current grant state, then request through
 * Dexter and run the caller's callbacks. On denial, the response picks between a plain error
 * dialog and a dialog whose Settings button launches an app-details or notification-settings
 * intent. The object keeps no state between calls.
 */
package com.zalvono.dschat.util.permission

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.BasePermissionListener
import com.karumi.dexter.listener.single.PermissionListener
import com.zalvono.dschat.R
import com.zalvono.dschat.data.local.NotificationHelper
import com.zalvono.dschat.ext.applicationDetailSetting
import com.zalvono.dschat.ext.appNotificationSetting
import com.zalvono.dschat.ext.isPermissionGranted
import com.zalvono.dschat.util.LoggerUtil

object DexterUtil {

    /**
     * Single-permission request whose outcome arrives only through the listener's granted or
     * denied callbacks, as used by checkNotificationPermissionOnDemand.
     */
    @JvmStatic
    fun checkPermission(
        listener: PermissionListener,
        permission: String,
        context: Context
    ) {
        Dexter.withContext(context)
            .withPermission(permission)
            .withListener(listener)
            .check()
    }

    /**
     * Requests several permissions in one prompt; Dexter reports them together in a single
     * MultiplePermissionsReport.
     */
    @JvmStatic
    fun checkPermissionSet(
        listener: MultiplePermissionsListener,
        permissionSet: Set<String>,
        activity: Activity
    ) {
        Dexter.withContext(activity)
            .withPermissions(permissionSet)
            .withListener(listener)
            .check()
    }

    @JvmStatic
    @JvmOverloads
    fun checkReadExternalStoragePermission(
        activity: Activity,
        actionOnGranted: () -> Unit,
        actionOnDenied: () -> Unit = {},
        locationAccessRequest: LocationAccessRequest = LocationAccessRequest.Optional
    ) {
        // Order matters: a full grant runs actionOnGranted with no request. A partial grant (only
        // selected photos on API 34+) counts as denied without asking again. Any other state shows
        // the system prompt.
        when {
            isGrantedExternalStoragePermission(activity) -> actionOnGranted()
            isGrantedWithPartialPermission(activity) -> {
                actionOnDenied()
                showNoExternalStoragePermission(activity)
            }
            else -> checkPermissionSet(object : BaseMultiplePermissionsListener() {
                // The report is ignored and the grant is re-read from the context, so a refused
                // ACCESS_MEDIA_LOCATION alone does not count as a denial.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (isGrantedExternalStoragePermission(activity)) {
                        actionOnGranted()
                    } else {
                        actionOnDenied()
                        showNoExternalStoragePermission(activity)
                    }
                }
            }, buildSet {
                addAll(getExternalStoragePermission())
                if (locationAccessRequest != LocationAccessRequest.None) {
                    add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                }
            }, activity)
        }
    }

    private fun showNoExternalStoragePermission(activity: Activity) {
        // The message depends only on the API level; for example, API 34 selects the after_sdk_34
        // text, and API 33 selects the older one.
        val messageResId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                R.string.error_no_external_storage_perm_after_sdk_34
            } else {
                R.string.error_no_external_storage_perm
            }
        AlertDialog.Builder(activity)
            .setTitle(R.string.error_insufficient_app_perm_title)
            .setMessage(messageResId)
            .setPositiveButton(R.string.settings) { _, _ ->
                if (activity.isFinishing) {
                    return@setPositiveButton
                }
                // If no activity handles the settings intent, the failure is logged instead of
                // crashing.
                try {
                    activity.startActivity(activity.applicationDetailSetting())
                } catch (exception: ActivityNotFoundException) {
                    LoggerUtil.e("startActivity fail ", exception)
                }
            }
            .show()
    }

    /**
     * Every entry must be granted: on API 33+ that means both images and video, so granting only
     * images returns false.
     */
    private fun isGrantedExternalStoragePermission(context: Context) = getExternalStoragePermission().all {
        context.isPermissionGranted(it)
    }

    private fun getExternalStoragePermission(): Set<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        setOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        setOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Below API 34 the partial-selection permission does not exist, so the answer is false.
     */
    private fun isGrantedWithPartialPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
        } else {
            false
        }
    }

    @JvmStatic
    fun checkNotificationPermissionOnDemand(onPermissionGranted: () -> Unit, activity: Activity, isRequiredNotificationChannel: Boolean) {
        // Below API 33 notifications need no runtime permission, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val onAppNotificationGranted: (PermissionGrantedResponse) -> Unit
            val onAppNotificationDenied: (PermissionDeniedResponse) -> Unit
            // With a required channel, the permission alone is not enough. The channel must also
            // be enabled; otherwise the user is sent to that channel's settings and
            // onPermissionGranted is not called.
            if (isRequiredNotificationChannel) {
                onAppNotificationGranted = {
                    when {
                        NotificationHelper.isNotificationChannelEnabled(activity) -> {
                            onPermissionGranted()
                        }
                        else -> {
                            showDirectToNotificationSettingDialog(activity, ChatPermission.NOTIFICATION_CHANNEL)
                        }
                    }
                }
                // Denial here goes through onIfNotPermanentlyDenied, while the branch below uses
                // onPermissionDenied.
                onAppNotificationDenied = {
                    onIfNotPermanentlyDenied(activity, it, ChatPermission.APP_CHANNEL_NOTIFICATION)
                }
            } else {
                onAppNotificationGranted = { onPermissionGranted() }
                onAppNotificationDenied = { onPermissionDenied(activity, it, ChatPermission.APP_CHANNEL_NOTIFICATION) }
            }
            checkPermission(object : BasePermissionListener() {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    onAppNotificationGranted(response)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    onAppNotificationDenied(response)
                }
            }, Manifest.permission.POST_NOTIFICATIONS, activity)
        } else {
            onPermissionGranted()
        }
    }

    @JvmStatic
    fun onPermissionDenied(activity: Activity, response: PermissionDeniedResponse, chatPermission: ChatPermission) {
        // After a permanent denial the system prompt will not appear again, so only settings can
        // change it; any other denial gets the plain error dialog.
        when {
            response.isPermanentlyDenied -> {
                showDirectToSettingDialog(activity, chatPermission)
            }
            else -> {
                showNoPermissionDialog(activity, chatPermission)
            }
        }
    }

    private fun onIfNotPermanentlyDenied(activity: Activity, response: PermissionDeniedResponse, chatPermission: ChatPermission) {
        // A permanent denial ends here with no dialog; any other denial shows the settings prompt.
        when {
            response.isPermanentlyDenied -> {// no-op
            }
            else -> {
                showDirectToSettingDialog(activity, chatPermission)
            }
        }
    }

    private fun showDirectToSettingDialog(activity: Activity, chatPermission: ChatPermission) {
        // Notification entries open notification settings; all other entries open the app-details
        // screen.
        if (chatPermission.isNotificationRelated()) {
            showDirectToNotificationSettingDialog(activity, chatPermission)
        } else {
            showDirectToAppSettingDialog(activity, chatPermission)
        }
    }

    @JvmStatic
    fun showDirectToAppSettingDialog(activity: Activity, chatPermission: ChatPermission) {
        val intent = activity.applicationDetailSetting()
        internalShowDirectToSettingDialog(activity, chatPermission, intent)
    }

    private fun showDirectToNotificationSettingDialog(activity: Activity, chatPermission: ChatPermission) {
        // Only notification entries may build a notification-settings intent; others return with
        // no dialog.
        if (!chatPermission.isNotificationRelated()) {
            return
        }
        val intent = activity.appNotificationSetting()
        // For the channel entry, the intent is retargeted to a single channel by its id.
        // APP_CHANNEL_NOTIFICATION keeps the intent from appNotificationSetting unchanged.
        if (chatPermission == ChatPermission.NOTIFICATION_CHANNEL) {
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationHelper.channelId)
        }
        internalShowDirectToSettingDialog(activity, chatPermission, intent)
    }

    private fun internalShowDirectToSettingDialog(activity: Activity, chatPermission: ChatPermission, intent: Intent) {
        // Nothing is shown for a finishing activity.
        if (activity.isFinishing) {
            return
        }
        // This prompt always uses permissionStringResource, never the denial message.
        val msg = activity.getString(chatPermission.permissionStringResource)
        AlertDialog.Builder(activity)
            .setMessage(msg)
            .setPositiveButton(R.string.settings) { _, _ ->
                if (activity.isFinishing) {
                    return@setPositiveButton
                }
                try {
                    activity.startActivity(intent)
                } catch (exception: android.content.ActivityNotFoundException) {
                    LoggerUtil.e("startActivity fail ", exception)
                }
            }
            .setNegativeButton(R.string.str_cancel, null)
            .show()
    }

    @JvmStatic
    private fun showNoPermissionDialog(activity: Activity, chatPermission: ChatPermission) {
        // Entries with a null denial message, such as NOTIFICATION_CHANNEL, show nothing.
        if (activity.isFinishing || chatPermission.noPermissionStringResource == null) {
            return
        }
        val errorMsg = activity.getString(chatPermission.noPermissionStringResource)
        AlertDialog.Builder(activity)
            .setTitle(R.string.error)
            .setMessage(errorMsg)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}
