/*
 * Describes a request to the named channel API. Method, version and channel id are fixed
 * properties, and argMap supplies method-specific fields such as user_id, name or purpose. Callers
 * pick a method constant from the companion and fill argMap with the matching argument keys.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonObject

/**
 * String expression of a chat named channel request, used to track the method of API
 */
data class ChatChannelNamed @JvmOverloads constructor(
    @Method val method: String,
    val version: Int,
    val channelId: Int,
    val argMap: Map<String, Any> = mapOf()
) : Jsonable {
    /**
     * Builds the request by setting api, method, version and channel_id, then lets the argMap
     * extension add its entries to the same object.
     */
    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        json.addProperty("api", API)
        json.addProperty("method", method)
        json.addProperty("version", version)
        json.addProperty("channel_id", channelId)
        argMap.dumpInto(json)
        return json
    }

    companion object {
        const val API = "SYNO.Chat.Channel.Named"
        const val VERSION = 1

        // Method of Chat.Channel.Named
        @Method
        const val CREATE = "create"
        @Method
        const val DISJOIN = "disjoin"
        @Method
        const val INVITE = "invite"
        @Method
        const val JOIN = "join"
        @Method
        const val KICK = "kick"
        @Method
        const val SET = "set"

        // Argument
        @Argument
        const val CHANNEL_ID = "channel_id"
        @Argument
        const val USER_ID = "user_id"
        @Argument
        const val PURPOSE = "purpose"
        @Argument
        const val NAME = "name"

    }
}
