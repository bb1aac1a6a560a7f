/*
 * Bundle keys that UDCHelper attaches to analytics events; DURATION holds a millisecond Long for
 * drawer events but a bucketed seconds string for load_prev.
 */
package com.zalvono.dschat.util

object UDCParam {
    const val OPTION = "option"
    const val DURATION = "duration"
    const val ENTRY = "entry"
    const val FIELD = "field"
    const val VOICE_MESSAGE_COUNT = "voice_message_count"
    const val API_USER_MAX_VERSION = "api_user_max_version"
    const val API_POST_MAX_VERSION = "api_post_max_version"
    const val API_CHANNEL_MAX_VERSION = "api_channel_max_version"
    const val TARGET = "target"
}
