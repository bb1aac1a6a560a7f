/*
 * Encodes and decodes Base64 with NO_WRAP, so encoded output has no line breaks.
 */
package com.zalvono.sylibx.pushutil.pair.utils

import android.util.Base64

object PushBase64 {
    private const val BASE64_FLAG = Base64.NO_WRAP
    fun encodeToString(
        input: ByteArray,
    ): String {
        return Base64.encodeToString(input, BASE64_FLAG)
    }

    /**
     * A null input becomes an empty array when useEmptyForNull is true; otherwise it throws
     * NullPointerException.
     */
    fun decode(input: String?, useEmptyForNull: Boolean = false): ByteArray {
        return if (useEmptyForNull) {
            Base64.decode(input ?: "", BASE64_FLAG)
        } else {
            if (input == null) {
                throw NullPointerException("PushBase64.decode input cannot be null")
            }
            Base64.decode(input, BASE64_FLAG)
        }
    }

}
