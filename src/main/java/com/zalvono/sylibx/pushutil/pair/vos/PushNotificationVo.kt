package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * <pre>
 *  Sample:
 * {"raw_data":"{\"df9032dd73a6f7d5546fd9d6e168be16\": \"eDtNgAYlCuIgjJ+L+sT+YjECqo3dO\/256Hbn6VWZ7H1PbZD28cKKW1pGAOz1xx3I\"}"
 * }
 *
 * or
 * {
 * "raw_data":"{\"iv\":\"a1SK8LaZaIChDVD9KAiJlw==\",\"tag\":\"qqw9Qk4gp84BEGlHBtKo5g==\",\"data\":\"MXScQRWWQcQ8h5tzwGjog\/tBqOAHRbsRpBIzUZm0GlPlsLPx83I=\",\"from\":\"core-nc-00000\"}",
 * "encrypted_data":{
 *        "29c8823e421d1eca1bef084ad56a7ff0":"eDtNgAYlCuIgjJ+L+sT+YjECqo3dO\/256Hbn6VWZ7H1PbZD28cKKW1pGAOz1xx3I"}
 * }
 * or
 * {
 * "encrypted_data":{
 * "df9032dd73a6f7d5546fd9d6e168be16":"eDtNgAYlCuIgjJ+L+sT+YjECqo3dO\/256Hbn6VWZ7H1PbZD28cKKW1pGAOz1xx3I"},
 * "extra_data":{
 * "ciphertext":"fzWgOswTjVgSDL6Q6gVs\/LIeFsEQlXMadog3XALWdZ70XOskhdrImQcTIFLBp7kCRwHi6vkqSpTgc4+556HZiP1zcwCkAqvFkHLAgjUwRFhU0sOpFJ15nBLj0chN0jH0m7sfJbpyb1Zsm9mWA\/5xCQEyIIg8C5bZOKOSqBs3sf0=",
 * "nonce":"51EPuV0Q+J+jwj99SsH1ecjUGtk6F7Pf",
 * "function":"wCOvdHAja3oPEB0vbiB4T7jtIEnsPjYI"
 * }
 * }
 *
 * or
 * {
 * "extra_data":{
 * "ciphertext":"7hqjHC0vdO3a8LF1OMFWJ1BZPo768k+1ZyXAG4fL1PTv6\/lo2hbgmoqjvEXIb8KSVAknp8IyjhDH3ACIoFQTRypBLGw8jCfTSFNwj148sjbAoR6ObfLz1JLm71mSnU1h\/5mc0q9svxmGV\/g2hxeh85sU6PMlkqCdt7LvF+fZYME=",
 * "nonce":"5kCfqyya+7n0N1Z0gu+9n5L5C1cm9Eut",
 * "function":"t8Y9S0lrHNVCc5A+7JrdeHXqVFKEr6QY"
 * },
 * "encrypted_data":{
 * "a10b08232169781cc195718bccfa2181":"eDtNgAYlCuIgjJ+L+sT+YjECqo3dO\/256Hbn6VWZ7H1PbZD28cKKW1pGAOz1xx3I"
 * },
 * "raw_data":"{\"iv\":\"OfanRDEdCbeoaeGKOmEJ7g==\",\"tag\":\"Zh5Yk8n0hcAqHGl6rLeBKA==\",\"data\":\"FixJ2kW0fdl56NVIzthhsyPoT72W\/uJ3ecfYUjhS2fC5s2asdys=\"}",
 * }
 */
class PushNotificationVo<T> {
    /**
     * In the samples "encrypted_data" is a JSON object, not a string; only a string is kept here,
     * and any other value is skipped so the rest of the payload still parses.
     */
    @JsonAdapter(StringOnlyAdapter::class)
    @SerializedName("encrypted_data")
    var encryptedData: String? = null
        private set

    /**
     * The type of T is chosen by the caller's Gson type token; for the
     * "ciphertext"/"nonce"/"function" payload that is SasEncryptVo.
     */
    @SerializedName("extra_data")
    var extraData: T? = null
        private set

    /**
     * This holds a JSON document encoded as a string, so it needs a second parse after this one.
     */
    @SerializedName("raw_data")
    var rawData: String? = null
        private set
}

private class StringOnlyAdapter : TypeAdapter<String>() {
    override fun write(out: JsonWriter, value: String?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): String? = when (reader.peek()) {
        JsonToken.STRING -> reader.nextString()
        else -> { reader.skipValue(); null }
    }
}
