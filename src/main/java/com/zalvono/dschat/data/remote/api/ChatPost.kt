/*
 * Builds one request to the SYNO.Chat.Post API as a Gson JsonObject holding the api name, the
 * chosen method and version, and then each entry of argMap. The companion object holds the method
 * names, argument keys and argument values that callers pass to the constructor and put in the
 * map. It also offers a check of whether the ApiManager supports thread listing. Requests can be
 * joined with + into a CompoundJsonable, which serializes them together.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonObject
import com.zalvono.dschat.data.ApiManager

data class ChatPost @JvmOverloads constructor(
    @Method
    val method: String,
    val version: Int,
    val argMap: Map<String, Any?> = mapOf()
) : Jsonable {

    /**
     * The fixed keys are written first and argMap follows, so ChatPost(LIST, VERSION_3,
     * mapOf(CHANNEL_ID to 5)) gives
     * {"api":"SYNO.Chat.Post","method":"list","version":3,"channel_id":5}.
     */
    override fun toJsonObject() = JsonObject().apply {
        addProperty("api", API)
        addProperty("method", method)
        addProperty("version", version)
        argMap.dumpInto(this)
    }

    companion object {
        const val API = "SYNO.Chat.Post"

        const val VERSION = 1
        const val VERSION_2 = 2
        const val VERSION_3 = 3
        const val VERSION_4 = 4
        const val VERSION_5 = 5
        const val VERSION_6 = 6
        const val VERSION_7 = 7
        const val VERSION_8 = 8

        @Method
        const val SET = "set"
        @Method
        const val CREATE = "create"
        @Method
        const val DELETE = "delete"
        @Method
        const val LIST = "list"
        @Method
        const val LIST_EDITABLE = "list_editable"
        @Method
        const val THREAD_LIST = "thread_list"
        @Method
        const val STAR = "star"
        @Method
        const val UNSTAR = "unstar"
        @Method
        const val FORWARD = "forward"
        @Method
        const val STICK = "stick"
        @Method
        const val UNSTICK = "unstick"
        @Method
        const val PIN = "pin"
        @Method
        const val UNPIN = "unpin"
        @Method
        const val GET_READ_STATUS = "get_read_status"
        @Method
        const val SEARCH = "search"

        @Argument
        const val CHANNEL_ID = "channel_id"
        @Argument
        const val POST_ID = "post_id"
        @Argument
        const val PREV_COUNT = "prev_count"
        @Argument
        const val NEXT_COUNT = "next_count"
        @Argument
        const val IS_THREAD = "is_thread"
        @Argument
        const val HAS = "has"
        @Argument
        const val THREAD_ID = "thread_id"

        @Value
        const val NORMAL = "normal"
        @Value
        const val STICKER = "sticker"
        @Value
        const val FILE = "file"

        /**
         * Thread listing counts as available exactly when apiManager.support reports VERSION_5 of
         * this API.
         */
        @JvmStatic
        fun isSupportThreadList(apiManager: ApiManager) =
            apiManager.support(API, VERSION_5)
    }
}
