/*
 * Describes a request to the channel API. toJsonObject serializes the method name, API version and
 * target channel into a Gson object alongside the fixed API name. The companion collects version
 * numbers, method names, and the is_joined argument with its values, tagged with @Method,
 * @Argument and @Value.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonObject

/**
 * String expression of a chat channel request, used to track the method of API
 */
data class ChatChannel(
    @Method val method: String,
    val version: Int,
    val channelId: Int
) : Jsonable {
    /**
     * Unlike the Anonymous and Named variants, no extra argument map is merged, so the JSON
     * carries exactly four properties.
     */
    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        json.addProperty("api", API)
        json.addProperty("method", method)
        json.addProperty("version", version)
        json.addProperty("channel_id", channelId)
        return json
    }

    companion object {
        const val API = "SYNO.Chat.Channel"
        const val VERSION_5 = 5
        const val VERSION_4 = 4
        const val VERSION_2 = 2
        const val VERSION_1 = 1

        // Values of key 'is_joined'
        @Value
        const val VALUE_IS_JOINED_BOTH = ""
        @Value
        const val VALUE_IS_JOINED_TRUE = "true"
        @Value
        const val VALUE_IS_JOINED_FALSE = "false"

        // Keys
        @Argument
        const val CHANNEL_ID = "channel_id"
        /**
         * Argument key paired with the VALUE_IS_JOINED constants above.
         */
        @Argument
        const val KEY_IS_JOINED = "is_joined"

        // Method of Chat.Channel
        @Method
        const val ARCHIVE = "archive"
        @Method
        const val CLOSE = "close"
        @Method
        const val ENTER = "enter"
        @Method
        const val GET = "get"
        @Method
        const val HIDE = "hide"
        @Method
        const val LIST = "list"
        @Method
        const val RESCUE = "rescue"
        @Method
        const val STAR = "star"
        @Method
        const val UNSTAR = "unstar"
        @Method
        const val VIEW = "view"
    }
}
