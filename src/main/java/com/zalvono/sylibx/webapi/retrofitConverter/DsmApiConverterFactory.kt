package com.zalvono.sylibx.webapi.retrofitConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.Query

/**
 * Converters for the NAS web API: a @Body whose class has an @ApiName field becomes a form body
 * (ApiRequestBodyConverter), @Field and @Query values are written the way the web API reads them
 * (ApiRequestStringConverter), and replies are read with Gson.
 */
class DsmApiConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        val rawType = getRawType(type)
        // Walks the superclasses, since declaredFields alone misses an @ApiName declared on a
        // parent class.
        val isApiRequest = generateSequence<Class<*>>(rawType) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }
            .any { it.isAnnotationPresent(ApiName::class.java) }
        // null lets Retrofit try the next factory for any other body type.
        return if (isApiRequest) ApiRequestBodyConverter<Any>() else null
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The body is closed after parsing, also when parsing throws.
        return Converter<ResponseBody, Any?> { body ->
            body.use { adapter.fromJson(it.charStream()) }
        }
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, String>? {
        // Only @Field and @Query values use this. @Path and other annotations fall through to the
        // next converter.
        return if (annotations.any { it is Field || it is Query }) ApiRequestStringConverter() else null
    }

    companion object {
        @JvmStatic
        fun create(): DsmApiConverterFactory = DsmApiConverterFactory(Gson())
    }
}
