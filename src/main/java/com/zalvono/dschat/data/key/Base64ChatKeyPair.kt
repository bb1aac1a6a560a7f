/*
 * Holds a key pair as strings, with null-tolerant companion checks that report a key as absent
 * when the pair itself is null or that key is empty.
 */
package com.zalvono.dschat.data.key

data class Base64ChatKeyPair(
    val publicKey: String,
    val privateKey: String,
    val privateKeyEnc: String?
) {
    companion object {
        @JvmStatic
        fun noPublicKey(keyPair: Base64ChatKeyPair?): Boolean {
            return keyPair == null || keyPair.publicKey.isEmpty()
        }

        @JvmStatic
        fun noPrivateKey(keyPair: Base64ChatKeyPair?): Boolean {
            return keyPair == null || keyPair.privateKey.isEmpty()
        }

        @JvmStatic
        fun noPrivateKeyEnc(keyPair: Base64ChatKeyPair?): Boolean {
            // Only this field is nullable, so null and empty both count as absent here.
            return keyPair == null || keyPair.privateKeyEnc.isNullOrEmpty()
        }
    }
}
