/*
 * Pairs each permission the chat asks for with a settings-prompt message and an optional denial
 * message; the two notification entries are routed to notification settings instead of app
 * details.
 */
package com.zalvono.dschat.util.permission

import androidx.annotation.StringRes
import com.zalvono.dschat.R

enum class ChatPermission(@StringRes val permissionStringResource: Int, @StringRes val noPermissionStringResource: Int?) {
    EXTERNAL_STORAGE(R.string.external_storage_perm, R.string.error_no_external_read_perm),
    CAMERA(R.string.camera_perm, R.string.str_error_no_camera_permission),
    PHONE_CALL(R.string.phone_call_perm, R.string.error_no_phone_call_perm),
    AUDIO_RECORD(R.string.audio_record_perm, R.string.error_no_audio_record_perm),
    /**
     * Null here means a plain, non-permanent denial shows no dialog at all.
     */
    NOTIFICATION_CHANNEL(R.string.notification_channel_perm, null),
    APP_CHANNEL_NOTIFICATION(R.string.app_channel_notification_perm, R.string.error_no_app_notification_perm);

    fun isNotificationRelated() = this == APP_CHANNEL_NOTIFICATION || this == NOTIFICATION_CHANNEL
}
