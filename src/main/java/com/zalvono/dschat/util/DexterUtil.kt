/*
 * Wraps Dexter single-permission checks and the dialogs shown after a denial, plus a manual
 * storage-permission check for fragments. onPermissionDenied takes the PermissionDeniedResponse a
 * listener receives and shows either a prompt leading to app settings or a plain error dialog.
 */
package com.zalvono.dschat.util

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.single.PermissionListener
import com.zalvono.dschat.R

object DexterUtil {
    /**
     * Each entry pairs the message for the go-to-settings prompt with the message for the error
     * dialog shown after a non-permanent denial.
     */
    enum class CHATPERMISSION(val permissionStringResource: Int, val noPermissionStringResource: Int) {
        EXTERNAL_STORAGE(R.string.external_storage_perm, R.string.error_no_external_read_perm),
        CAMERA(R.string.camera_perm, R.string.str_error_no_camera_permission),
        PHONE_CALL(R.string.phone_call_perm, R.string.error_no_phone_call_perm),
        AUDIO_RECORD(R.string.audio_record_perm, R.string.error_no_audio_record_perm),
    }

    @JvmStatic
    fun checkPermission(listener: PermissionListener, permission: String, activity: Activity) {
        Dexter.withContext(activity)
                .withPermission(permission)
                .withListener(listener)
                .check()
    }

    /**
     * Same check for callers that hold only a Context rather than an Activity.
     */
    @JvmStatic
    fun checkPermission(listener: PermissionListener, permission: String, context: Context) {
        Dexter.withContext(context)
                .withPermission(permission)
                .withListener(listener)
                .check()
    }

    @JvmStatic
    fun onPermissionDenied(activity: Activity, response: PermissionDeniedResponse, chatPermission: CHATPERMISSION) {
        // After a permanent denial the system no longer shows the prompt, so the user can only
        // grant the permission in settings.
        if (response.isPermanentlyDenied) {
            // navigate user to app settings
            DexterUtil.showDirectToAppSettingDialog(activity, chatPermission)
        } else {
            DexterUtil.showNoPermissionDialog(activity, chatPermission)
        }
    }

    @JvmStatic
    fun showDirectToAppSettingDialog(activity: Activity, chatPermission: CHATPERMISSION) {
        // Skips the dialog when the activity is finishing, because showing a window on a finishing
        // activity can fail.
        if ( activity.isFinishing ) {
            return
        }
        val permissionMessage = activity.getString(chatPermission.permissionStringResource)
        AlertDialog.Builder(activity)
                .setMessage(permissionMessage)
                .setPositiveButton(R.string.settings) { _, _ ->
                    if ( activity.isFinishing ) {
                        return@setPositiveButton
                    }
                    // Opens this app's details page in system settings, where the permanently
                    // denied permission can be granted.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // NEW_TASK opens settings in its own task rather than on top of the app's back
                    // stack.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        LoggerUtil.e("startActivity fail ", e)
                    }
                }
                .setNegativeButton(R.string.str_cancel, null)
                .show()
    }

    @JvmStatic
    private fun showNoPermissionDialog(activity: Activity, chatPermission: CHATPERMISSION) {
        if ( activity.isFinishing ) {
            return
        }
        // Only the camera message is formatted, with the app name filled in; the other messages
        // are shown as stored.
        val permissionMessage = if (chatPermission == CHATPERMISSION.CAMERA) { // Special case for the wording
            String.format(activity.getString(chatPermission.noPermissionStringResource), activity.getString(R.string.app_name))
        } else {
            activity.getString(chatPermission.noPermissionStringResource)
        }
        AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(permissionMessage)
                .setPositiveButton(R.string.str_ok, null)
                .show()
    }

    @JvmStatic
    fun checkReadExternalAndMediaLocationPermission(fragment: Fragment, requestCode: Int): Boolean {
        // Returns false without requesting anything when the fragment is not attached to an
        // activity.
        val context = fragment.activity ?: return false

        // From Android 10 (Q), ACCESS_MEDIA_LOCATION must also be granted; earlier versions check
        // only READ_EXTERNAL_STORAGE.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) {
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            // The answer arrives in the fragment's onRequestPermissionsResult with this
            // requestCode; returning false tells the caller to wait for it.
            fragment.requestPermissions(permissions, requestCode)
            return false
        }
        // Reached only when granted is true, so this always returns true.
        return granted
    }
}
