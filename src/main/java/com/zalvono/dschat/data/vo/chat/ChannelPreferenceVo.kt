/*
 * Gson-mapped response whose data.preferences object carries a channel's notification settings.
 * Each field stays null when its key is absent from the JSON. attachToBuilder passes only the
 * present values on to a ChannelPreference.Builder.
 */
package com.zalvono.dschat.data.vo.chat

import com.google.gson.annotations.SerializedName
import com.zalvono.dschat.data.model.ChannelPreference
import com.zalvono.dschat.data.vo.BasicVo

data class ChannelPreferenceVo(
    @SerializedName("data")
    @JvmField var data: PreferenceDataVo? = null
) : BasicVo() {
    data class PreferenceDataVo(
        @SerializedName("preferences")
        @JvmField var preferences: NotificationPreferenceVo? = null
    )
    data class NotificationPreferenceVo(
        @SerializedName("notification_desktop")
        val notificationDesktop: String? = null,

        @SerializedName("notification_mobile")
        val notificationMobile: String? = null,

        @SerializedName("notification_mute")
        val notificationMute: Boolean? = null
    ) {
        /**
         * Null fields are skipped, so the builder keeps its own value for them. For example, JSON
         * with only notification_mute set to false calls only notificationMute(false).
         */
        fun attachToBuilder(builder: ChannelPreference.Builder) {
            if (notificationDesktop != null) {
                builder.notificationDesktop(notificationDesktop)
            }
            if (notificationMobile != null) {
                builder.notificationMobile(notificationMobile)
            }
            if (notificationMute != null) {
                builder.notificationMute(notificationMute)
            }
        }
    }
}
