/*
 * Holds a key pair as raw bytes plus their PushBase64 text forms, which are encoded once at
 * construction, so later changes to the arrays are not reflected.
 */
package com.zalvono.sylibx.pushutil.pair.data

import com.zalvono.sylibx.pushutil.pair.utils.PushBase64

class KeyPair(val publicKeyByte: ByteArray, val privateKeyByte: ByteArray) {
    val publicKey: String = PushBase64.encodeToString(publicKeyByte)
    val privateKey: String = PushBase64.encodeToString(privateKeyByte)


}
