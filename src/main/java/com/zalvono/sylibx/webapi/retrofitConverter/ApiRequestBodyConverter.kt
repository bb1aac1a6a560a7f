package com.zalvono.sylibx.webapi.retrofitConverter

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Field

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import okio.BufferedSink

import retrofit2.Converter

class ApiRequestBodyConverter<T : Any> : Converter<T, RequestBody> {

    /**
     * Builds a form body from the annotated fields of value. The api, method and version fields
     * are required, and a missing one throws IllegalArgumentException.
     */
    override fun convert(value: T): RequestBody {
        val fields = value.javaClass.declaredFields
        FormBody.Builder().let { formBuilder ->
            /** build basic params **/
            formBuilder.addEncoded("api", api(value, fields))
            formBuilder.addEncoded("method", method(value, fields))
            formBuilder.addEncoded("version", version(value, fields))

            /** build dynamic params **/
            fields.forEach { field ->
                /** quotes not required **/
                var ann: Annotation? = field.getAnnotation(NoDoubleQuoteParam::class.java)
                // Fields marked NoDoubleQuoteParam are sent exactly as given; only Param String
                // fields get quoted.
                val uriEncode = ann != null

                /** quotes required **/
                if (ann == null) ann = field.getAnnotation(Param::class.java)

                /** check @Param and @NoDoubleQuoteParam **/
                if (ann != null) {
                    try {
                        field.isAccessible = true
                        var name = field.name

                        /** use the @SerializedName value as the parameter name if present **/
                        (field.getAnnotation(SerializedName::class.java))?.value?.let { oName -> name = oName }

                        // Null field values are left out of the form entirely.
                        field.get(value)?.let { valueString ->
                            var refinedValueString = valueString.toString()
                            // Quoting keeps string values that look like numbers as strings, so ""
                            // becomes "\"\"", 12 becomes "\"12\"" and -3 becomes "\"-3\"", while
                            // "-" and "abc" are unchanged.
                            if (!uriEncode && field.type == String::class.java) {
                                /** add double quotes to empty and number-like strings **/
                                refinedValueString = when {
                                    refinedValueString.isEmpty() -> "\"\""
                                    refinedValueString[0].isDigit() -> "\"$refinedValueString\""
                                    refinedValueString[0] == '-'
                                            && refinedValueString.length > 1
                                            && refinedValueString[1].isDigit() -> "\"$refinedValueString\""
                                    else -> refinedValueString
                                }
                            }
                            // Uses add, which URL-encodes the value, unlike the addEncoded calls
                            // for the three basic params.
                            formBuilder.add(name, refinedValueString)
                        }
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                } else {
                    /** check @ParamMap **/
                    field.getAnnotation(ParamMap::class.java)?.let {
                        try {
                            // Every entry of a ParamMap is added as its own form field, unquoted.
                            field.isAccessible = true
                            (field.get(value) as Map<String, String>).forEach { e -> formBuilder.add(e.key, e.value) }
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            formBuilder.build().let {
                /** wrap the form body so it is sent with MEDIA_TYPE **/
                return object : RequestBody() {
                    override fun contentType(): MediaType = MEDIA_TYPE

                    override fun contentLength(): Long = it.contentLength()

                    override fun writeTo(sink: BufferedSink) {
                        it.writeTo(sink)
                    }
                }
            }
        }
    }

    /**
     * Find the [Annotation] field specified by [annotationClass] to parse
     * @param value the object that implements request body class
     * @param fields all the field that is used to parsed for
     * @param annotationClass the annotation class that is specified for @see [Annotation]
     * @return string
     */
    private fun getByParam(value: T, fields: Array<out Field>, annotationClass: Class<out Annotation>): String {
        // The first annotated field with a non-null value wins, and null values are skipped.
        fields.forEach { field ->
            field.getAnnotation(annotationClass)?.let {
                try {
                    field.isAccessible = true
                    field.get(value)?.let { paramValue ->
                        return paramValue.toString()
                    }
                } catch (e: IllegalAccessException) {
                    // An access failure here is rethrown, because the request cannot be built
                    // without these params.
                    throw IllegalArgumentException(e)
                }
            }
        }
        throw IllegalArgumentException("No @${annotationClass.name} provided")
    }

    /**
     * Find the [ApiName] [Annotation] field to parse
     * @param value the object that implements request body class
     * @param fields all the field that is used to parsed for
     * @return string Api String
     */
    private fun api(value: T, fields: Array<out Field>): String = getByParam(value, fields, ApiName::class.java)

    /**
     * Find the [Method] [Annotation] field to parse
     * @param value the object that implements request body class
     * @param fields all the field that is used to parsed for
     * @return string Method String
     */
    private fun method(value: T, fields: Array<out Field>): String = getByParam(value, fields, Method::class.java)

    /**
     * Find the [Version] [Annotation] field to parse
     * @param value the object that implements request body class
     * @param fields all the field that is used to parsed for
     * @return string Version String
     */
    private fun version(value: T, fields: Array<out Field>): String = getByParam(value, fields, Version::class.java)

    companion object {
        private val MEDIA_TYPE: MediaType by lazy { "application/x-www-form-urlencoded".toMediaType() }
    }
}
