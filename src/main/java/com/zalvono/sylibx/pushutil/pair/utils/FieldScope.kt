package com.zalvono.sylibx.pushutil.pair.utils

class FieldScope {
    private val _map = hashMapOf<String, String>()

    val map
        get() = _map

    /**
     * Shadows the standard pair-building to, so inside a scope it stores the pair instead,
     * converting the value with toString().
     */
    infix fun String.to(other: Any) {
        _map[this] = other.toString()
    }

    // Lets the builders write to(key, value) as well as key to value.
    @JvmName("toField") fun to(key: String, value: Any) = key.to(value)

    /**
     * Later puts overwrite earlier entries with the same key.
     */
    fun putAll(other: Map<String, String>) {
        _map.putAll(other)
    }
}
