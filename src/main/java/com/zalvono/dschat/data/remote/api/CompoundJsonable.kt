/*
 * Collects Jsonable requests in order and prints them as one JSON array. Each plus returns a new
 * instance built with copy, so the receiver is left unchanged.
 */
package com.zalvono.dschat.data.remote.api

import com.google.gson.JsonArray

data class CompoundJsonable(val jsonableList: List<Jsonable>) {
    operator fun plus(jsonable: Jsonable): CompoundJsonable {
        return copy(jsonableList = jsonableList + jsonable)
    }

    operator fun plus(compoundJsonable: CompoundJsonable): CompoundJsonable {
        return copy(jsonableList = jsonableList + compoundJsonable.jsonableList)
    }

    private fun toJsonArray() = JsonArray().apply {
        jsonableList.forEach { add(it.toJsonObject()) }
    }

    /**
     * The array is rebuilt from jsonableList on every call, and this string is the only way the
     * batch is serialized.
     */
    override fun toString() = toJsonArray().toString()
}
