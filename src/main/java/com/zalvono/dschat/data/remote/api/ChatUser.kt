/*
 * Builds one request to the SYNO.Chat.User API as a JsonObject with the api name, method, version
 * and type. Unlike ChatPost it has no argument map, so type, usually HUMAN or BOT, is its only
 * argument.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonObject

data class ChatUser(
    @Method
    val method: String,
    val version: Int,
    @Value
    val type: String
) : Jsonable {
    /**
     * For example, ChatUser(LIST, VERSION_2, BOT) gives
     * {"api":"SYNO.Chat.User","method":"list","version":2,"type":"bot"}.
     */
    override fun toJsonObject() = JsonObject().apply {
        addProperty("api", API)
        addProperty("method", method)
        addProperty("version", version)
        addProperty("type", type)
    }

    companion object {
        const val API = "SYNO.Chat.User"

        const val VERSION = 1
        const val VERSION_2 = 2
        const val VERSION_3 = 3

        @Method
        const val SET = "set"
        @Method
        const val GET = "get"
        @Method
        const val LIST = "list"
        @Method
        const val CHANGE_PASSWORD = "change_password"
        @Method
        const val LOGIN = "login"
        @Method
        const val UPDATE_KEY = "update_key"
        @Method
        const val NOTIFY_ENCRYPT = "notify_encrypt"

        @Argument
        const val TYPE = "type"

        @Value
        const val HUMAN = "human"

        @Value
        const val BOT = "bot"
    }
}
