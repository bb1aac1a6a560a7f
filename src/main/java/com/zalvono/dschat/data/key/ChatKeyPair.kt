/*
 * Holds a key pair as raw bytes, with Base64 forms computed on first access and equality based on
 * array contents rather than array identity.
 */
package com.zalvono.dschat.data.key

import android.util.Base64
import java.util.Arrays
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * Java bytes representation of a key pair
 */
data class ChatKeyPair(
    val publicKey: ByteArray,
    val privateKey: ByteArray
) {
    /**
     * NO_WRAP keeps the encoded key on one line with no line breaks.
     */
    val base64PublicKey by lazy { Base64.encodeToString(publicKey, Base64.NO_WRAP) }
    val base64PrivateKey by lazy { Base64.encodeToString(privateKey, Base64.NO_WRAP) }

    /**
     * The data-class default would compare the arrays by reference, so two pairs with equal bytes
     * would differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return other is ChatKeyPair &&
            Arrays.equals(publicKey, other.publicKey) &&
            Arrays.equals(privateKey, other.privateKey)
    }

    /**
     * Hashes the array contents so that pairs equal under equals share a hash code.
     */
    override fun hashCode(): Int {
        // 17, 31: magic number for hashcode computation
        return HashCodeBuilder(17, 31)
            .append(publicKey)
            .append(privateKey)
            .build()
    }
}
