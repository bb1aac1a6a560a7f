/*
 * Defines a request that renders itself as a JsonObject. Adding two of them with + starts a
 * CompoundJsonable, and dumpInto copies a map's entries into a JsonObject.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonObject

interface Jsonable {

    fun toJsonObject(): JsonObject

    operator fun plus(jsonable: Jsonable) = CompoundJsonable(listOf(this, jsonable))

    fun Map<String, Any?>.dumpInto(jsonObject: JsonObject) {
        forEach { entry ->
            val key = entry.key
            // Numbers, chars and booleans keep their JSON type. Anything else becomes its toString
            // text, so a null value is written as the string "null".
            when (val value = entry.value) {
                is Number -> jsonObject.addProperty(key, value)
                is Char -> jsonObject.addProperty(key, value)
                is Boolean -> jsonObject.addProperty(key, value)
                else -> jsonObject.addProperty(key, value.toString())
            }
        }
    }
}
