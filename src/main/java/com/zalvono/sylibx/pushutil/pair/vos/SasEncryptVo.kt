/*
 * Holder for the three strings of an encrypted payload: function, nonce and ciphertext. There is
 * no SerializedName, so Gson matches the JSON keys to the field names as written.
 */
package com.zalvono.sylibx.pushutil.pair.vos

/**
 * <pre>
 * {
 * "function":"wCOvdHAja3oPEB0vbiB4T7jtIEnsPjYI",
 * "nonce":"51EPuV0Q+J+jwj99SsH1ecjUGtk6F7Pf",
 * "ciphertext":"fzWgOswTjVgSDL6Q6gVs\/LIeFsEQlXMadog3XALWdZ70XOskhdrImQcTIFLBp7kCRwHi6vkqSpTgc4+556HZiP1zcwCkAqvFkHLAgjUwRFhU0sOpFJ15nBLj0chN0jH0m7sfJbpyb1Zsm9mWA\/5xCQEyIIg8C5bZOKOSqBs3sf0="
 * }
 *
</pre> *
 */
class SasEncryptVo {
    var function: String? = null
    var nonce: String? = null
    var ciphertext: String? = null
}
