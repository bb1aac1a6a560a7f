/*
 * Describes a request to the anonymous channel API. The channel id comes from NotificationHelper
 * when the request is serialized, not from the constructor. Optional arguments such as encrypted
 * or user_ids are merged in from argMap.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonObject
import com.zalvono.dschat.data.local.NotificationHelper

/**
 * String expression of a chat anonymous channel request, used to track the method of API
 */
data class ChatChannelAnonymous @JvmOverloads constructor(
    @Method val method: String,
    val version: Int,
    val argMap: Map<String, Any> = mapOf()
) : Jsonable {
    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        json.addProperty("api", API)
        json.addProperty("method", method)
        json.addProperty("version", version)
        // Read when toJsonObject runs, so the value reflects NotificationHelper's state at that
        // moment, not at construction.
        json.addProperty("channel_id", NotificationHelper.channelId)
        argMap.dumpInto(json)
        return json
    }

    companion object {
        const val API = "SYNO.Chat.Channel.Anonymous"
        const val VERSION = 1
        const val VERSION_PROMOTE_CHANNEL = 2

        // Method of Anonymous Chat.Channel
        @Method
        const val INITIATE = "initiate"
        @Method
        const val PROMOTE = "promote"

        // Arguments
        @Argument
        const val ENCRYPTED = "encrypted"
        @Argument
        const val USER_IDS = "user_ids"
    }
}
