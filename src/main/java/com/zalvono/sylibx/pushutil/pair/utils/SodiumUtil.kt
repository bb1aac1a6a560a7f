/*
 * Wraps libsodium, through one LazySodiumAndroid instance, for push pairing. It generates a
 * key-exchange pair, derives the client receive key from the server's Base64 public key, and opens
 * crypto_secretbox_easy payloads. Keys, nonces and ciphertexts pass in and out as NO_WRAP Base64
 * via PushBase64. A failed libsodium call or size check raises SodiumException through isValid. An
 * unknown function name is logged and yields null.
 */
package com.zalvono.sylibx.pushutil.pair.utils

import android.annotation.SuppressLint
import com.goterl.lazysodium.LazySodiumAndroid
import com.goterl.lazysodium.SodiumAndroid
import com.zalvono.sylibx.pushutil.pair.data.KeyPair
import com.zalvono.sylibx.pushutil.pair.exception.SodiumException

@SuppressLint("RestrictedApi")
object SodiumUtil {
    private val lazySodium = LazySodiumAndroid(SodiumAndroid())

    /**
     * Pairing, generate Client Key Pair
     */
    fun generateKeyPair(): KeyPair {
        // The raw public and secret key bytes are handed to KeyPair in that order.
        val cryptKeyPair = lazySodium.cryptoKxKeypair()

        val publicKey = cryptKeyPair.publicKey
        val secretKey = cryptKeyPair.secretKey

        return KeyPair(publicKey.asBytes, secretKey.asBytes)
    }

    /**
     * Pairing, write notification.rx
     */
    fun computeClientReceiveKey(
        clientPubKey: ByteArray,
        clientPriKey: ByteArray,
        serverPubKeyEncode: String
    ): String {
        val serverPubKey = PushBase64.decode(serverPubKeyEncode)
        // Both session keys are 32 bytes. Only rx is returned; tx is discarded.
        val rxBytes = ByteArray(32)
        val txBytes = ByteArray(32)

        isValid(
            lazySodium.cryptoKxClientSessionKeys(
                rxBytes,
                txBytes,
                clientPubKey,
                clientPriKey,
                serverPubKey
            ),
            "computeClientReceiveKey() failed"
        )

        return PushBase64.encodeToString(rxBytes)
    }

    /**
     * Notification handle, SASShareKey
     */
    fun decryptSasShareKey(
        function: String?,
        cipherEncoded: String?,
        nonceEncoded: String?,
        rxEncode: String?
    ): String? {
        // The decrypted bytes are returned re-encoded as Base64, not as text.
        return if (FUNCTION_CRYPTO_SECRETBOX_EASY == function) {
            val decryptMessageBytes =
                decryptSecretBoxEasy(cipherEncoded, nonceEncoded, rxEncode)
            PushBase64.encodeToString(decryptMessageBytes )
        } else {
            Logger.e("decryptSasShareKey function is invalid")
            null
        }
    }

    fun decryptNotification(
        function: String?,
        cipherEncoded: String?,
        nonceEncoded: String?,
        shareKeyEncoded: String?
    ): String? {
        return if (FUNCTION_CRYPTO_SECRETBOX_EASY == function) {
            val decryptMessageBytes =
                decryptSecretBoxEasy(cipherEncoded, nonceEncoded, shareKeyEncoded)
            // Kotlin decodes these bytes as UTF-8.
            String(decryptMessageBytes)
        } else {
            Logger.e("decryptNotification function is invalid")
            null
        }
    }

    private fun decryptSecretBoxEasy(
        cipherEncoded: String?,
        nonceEncoded: String?,
        keyEncoded: String?
    ): ByteArray {
        // Null inputs decode to empty arrays here, so a missing ciphertext fails the size check
        // below instead of throwing NullPointerException.
        val cipher = PushBase64.decode(keyEncoded, true)
        val cipherBytes = PushBase64.decode(cipherEncoded, true)
        val nonceBytes = PushBase64.decode(nonceEncoded, true)
        // The ciphertext carries a 16-byte MAC in front of the message
        isValid(cipherBytes.size >= 16, "decryptNotification() failed")
        // The plaintext length excludes the MAC, so a 48-byte ciphertext yields a 32-byte message.
        val outputMessage = ByteArray(cipherBytes.size - 16)

        // Opening verifies the MAC before filling outputMessage, and a false result throws.
        isValid(
            lazySodium.cryptoSecretBoxOpenEasy(
                outputMessage,
                cipherBytes,
                cipherBytes.size.toLong(),
                nonceBytes,
                cipher
            ), "decryptNotification() failed"
        )
        return outputMessage
    }

    /**
     * Returns true or throws; callers use it only for the throw.
     */
    private fun isValid(success: Boolean, msg: String): Boolean {
        if (success) {
            return true
        } else {
            throw SodiumException(msg)
        }
    }

    private const val FUNCTION_CRYPTO_SECRETBOX_EASY = "crypto_secretbox_easy"
}
