/*
 * Turns Retrofit parameter values into strings. Empty or number-like strings are quoted so they
 * stay strings, numbers and booleans are sent bare, and other objects become JSON.
 */
package com.zalvono.sylibx.webapi.retrofitConverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import retrofit2.Converter

class ApiRequestStringConverter : Converter<Any, String> {
	private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

	override fun convert(value: Any): String {
		when (value) {
			is String -> if (value.isEmpty()) {
				return "\"\""
			} else if (value[0].isDigit() || value[0] == '-' && value.length > 1 && value[1].isDigit()) {
				return gson.toJson(value)
			}
			is Number, is Boolean -> return value.toString()
			else -> return gson.toJson(value)
		}
		// Reached only by non-empty strings that don't look like numbers, such as "abc" or "-".
		return value.toString()
	}
}
