/*
 * Protects chat data with libsodium through Lazysodium. A key derived from the user's password
 * seals their private key. A random channel key is sealed to a recipient's public key with
 * crypto_box_seal, and that channel key then encrypts messages, file names and file contents with
 * crypto_secretbox. Every secretbox output is a random nonce followed by the ciphertext, carried
 * as Base64, hex or raw bytes, and each decrypt path splits that layout apart before opening it.
 * Failed libsodium calls raise ChatSodiumException, while null or empty inputs return null;
 * pairing-key helpers delegate to SodiumUtil, and a span parser turns braced codes in message text
 * into PasscodeSpan ranges.
 */
package com.zalvono.dschat.util.encrypt

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Base64
import com.google.common.io.Files
import com.goterl.lazysodium.LazySodiumAndroid
import com.goterl.lazysodium.SodiumAndroid
import com.goterl.lazysodium.interfaces.Box
import com.goterl.lazysodium.interfaces.SecretBox
import com.zalvono.dschat.data.exception.ChatSodiumException
import com.zalvono.dschat.data.key.ChatKeyPair
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.widget.PasscodeSpan
import com.zalvono.sylibx.pushutil.pair.utils.SodiumUtil
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object ChatSodiumUtil {

    /**
     * Falls back to an empty tag when the class has no simple name; it is only used as a log
     * prefix.
     */
    private val TAG = ChatSodiumUtil::class.simpleName ?: ""

    /**
     * One Lazysodium instance is shared by every method in this object, and all sodium calls here
     * go through it.
     */
    private val _lazySodium = LazySodiumAndroid(SodiumAndroid())

    @JvmStatic
    fun generateKeyPair(): ChatKeyPair {
        // Copies the public and private key bytes from the SodiumUtil pair into the app's own
        // ChatKeyPair type.
        val keyPair = SodiumUtil.generateKeyPair()
        return ChatKeyPair(
            keyPair.publicKeyByte,
            keyPair.privateKeyByte
        )
    }

    @JvmStatic
    fun computeSasShareKey(clientPubKey: ByteArray, clientPriKey: ByteArray, serverPubKeyEncode: String): String {
        // Any exception from the key computation is logged and turned into an empty string, so
        // callers must treat "" as failure rather than as a key.
        return runCatching {
            SodiumUtil.computeClientReceiveKey(clientPubKey, clientPriKey, serverPubKeyEncode)
        }.onFailure {
            LoggerUtil.e("$TAG::computeSasShareKey failed", it)
        }.getOrNull() ?: ""
    }

    @JvmStatic
    fun decryptSasSecretKey(function: String?, cipherEncoded: String?, nonceEncoded: String?, secretKeyEncoded: String?): String? {
        // Any thrown exception becomes null without logging, so null covers both bad input and a
        // failed decryption.
        return runCatching {
            SodiumUtil.decryptSasShareKey(function, cipherEncoded, nonceEncoded, secretKeyEncoded)
        }.getOrNull()
    }

    @JvmStatic
    fun decryptNotification(function: String?, cipherEncoded: String?, nonceEncoded: String?, secretKeyEncoded: String?): String? {
        // Same contract as decryptSasSecretKey: exceptions are swallowed and reported only as
        // null.
        return runCatching {
            SodiumUtil.decryptNotification(function, cipherEncoded, nonceEncoded, secretKeyEncoded)
        }.getOrNull()
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptPrivateKey(base64PrivateKey: String?, pw: String?): String? {
        // The Base64 text is passed on as its raw characters, not decoded. A null string still
        // reaches the ByteArray overload, which returns null.
        return base64PrivateKey?.toByteArray()
            .let { encryptPrivateKey(it, pw) }
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptPrivateKey(base64PrivateKey: ByteArray?, pw: String?): String? {
        if (base64PrivateKey == null) {
            return null
        }

        // The secretbox key is the 32-byte BLAKE2b hash from genericHash, so the same password
        // always yields the same key. A null password returns null; otherwise the result is Base64
        // of the nonce plus the ciphertext.
        return pw?.let(::genericHash)
            ?.let { keyGeneratedFromPassword ->
                cryptoSecretBoxEasyIntoBase64NonceCipherString(
                    plainText = base64PrivateKey,
                    encodeKey = keyGeneratedFromPassword,
                    failedMessage = "encryptPrivateKeyToBase64() failed"
                )
            }
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun decryptPrivateKey(base64NonceEncryptedBase64PrivateKeyString: String?, pw: String?): String? {
        // A blank payload or a missing password returns null before any decoding, whereas a wrong
        // password throws from isValid.
        if (base64NonceEncryptedBase64PrivateKeyString.isNullOrBlank() || pw == null) {
            return null
        }

        // Base64-decodes the payload and splits the leading 24-byte nonce from the ciphertext,
        // mirroring the layout written by cryptoSecretBoxEasyIntoNonceCipherByteArray.
        val (nonce, cipher) = decodeBase64NonceCipherPair(base64NonceEncryptedBase64PrivateKeyString)

        // The plaintext is the ciphertext minus the 16-byte MAC. For example, 45 decoded bytes
        // give a 24-byte nonce, 21 bytes of cipher and 5 bytes of plaintext.
        val ptByteArray = ByteArray(cipher.size - SecretBox.MACBYTES)
        isValid(
            success = _lazySodium.cryptoSecretBoxOpenEasy(
                ptByteArray, cipher, cipher.size.toLong(), nonce, genericHash(pw)
            ),
            failedMessage = "decryptPrivateKey failed"
        )

        // Returns the bytes as a UTF-8 string, which is the same private-key text that
        // encryptPrivateKey was given.
        return String(ptByteArray)
    }

    @JvmStatic
    fun genChannelKey(): String? {
        // KEYBYTES is 32, so the result is a 44-character Base64 string with no line breaks, the
        // form every channel-key parameter below expects.
        val randomBytesBuf = _lazySodium.randomBytesBuf(SecretBox.KEYBYTES)
        return randomBytesBuf
            ?.let { byteArray -> Base64.encodeToString(byteArray, Base64.NO_WRAP) }
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptBase64ChannelKey(base64ChannelKey: String?, base64PublicKeyString: String?): String? {
        // Passes the Base64 text bytes through undecoded, so what gets sealed is the channel key's
        // Base64 text, not the raw 32 key bytes.
        return base64ChannelKey?.toByteArray()
            .let { encryptBase64ChannelKey(it, base64PublicKeyString) }
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptBase64ChannelKey(base64ChannelKey: ByteArray?, base64PublicKeyString: String?): String? {
        if (base64ChannelKey == null) {
            return null
        }

        // A null or empty public key returns null; only the public key is Base64-decoded here.
        val publicKeyByteArray = base64PublicKeyString
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        // A sealed box adds SEALBYTES (48) bytes for an ephemeral public key plus a MAC. A 44-byte
        // Base64 channel key therefore becomes 92 bytes, or 124 Base64 characters.
        val cipher = ByteArray(base64ChannelKey.size + Box.SEALBYTES)
        isValid(
            success = _lazySodium.cryptoBoxSeal(cipher, base64ChannelKey, base64ChannelKey.size.toLong(), publicKeyByteArray),
            failedMessage = "Encrypt channel key failed"
        )

        return Base64.encodeToString(cipher, Base64.NO_WRAP)
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun decryptBase64ChannelKey(base64EncryptedBase64ChannelKeyString: String?, base64PublicKeyString: String?, base64PrivateKeyString: String?): ByteArray? {
        // If any of the three inputs is null or empty, the method returns null before attempting
        // decryption.
        val cipher = base64EncryptedBase64ChannelKeyString
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        val publicKeyByteArray = base64PublicKeyString
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        val privateKeyByteArray = base64PrivateKeyString
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        // Removes the 48-byte seal overhead; opening the box needs both halves of the recipient's
        // key pair.
        val ptByteArray = ByteArray(cipher.size - Box.SEALBYTES)
        isValid(
            success = _lazySodium.cryptoBoxSealOpen(
                ptByteArray, cipher, cipher.size.toLong(), publicKeyByteArray, privateKeyByteArray
            ),
            failedMessage = "decryptBase64ChannelKey failed"
        )

        // Returns the decrypted bytes unchanged. When they were sealed by encryptBase64ChannelKey,
        // these bytes are the channel key's Base64 text, the form the ByteArray-key overloads
        // below accept.
        return ptByteArray
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptMessage(message: String, base64ChannelKeyString: String?): String? {
        // As with channel keys, the Base64 key text is passed as bytes and only decoded inside the
        // overload.
        return base64ChannelKeyString?.toByteArray()
            .let { encryptMessage(message, it) }
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptMessage(message: String, base64ChannelKey: ByteArray?): String? {
        // Decodes the Base64 key text into raw key bytes; empty input gives null and nothing is
        // encrypted.
        val keyByteArray = base64ChannelKey
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        // The message is encoded as UTF-8 and sealed with a fresh random nonce, so encrypting the
        // same text twice yields different output.
        return cryptoSecretBoxEasyIntoBase64NonceCipherString(
            plainText = message.toByteArray(),
            encodeKey = keyByteArray,
            failedMessage = "encryptMessage failed"
        )
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun decryptMessage(base64NonceEncryptedMessage: String?, base64ChannelKeyString: String?): String? {
        return base64ChannelKeyString?.toByteArray()
            .let { decryptMessage(base64NonceEncryptedMessage, it) }
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun decryptMessage(base64NonceEncryptedMessage: String?, base64ChannelKey: ByteArray?): String? {
        // The key is checked before the message, so a missing key returns null even when the
        // payload is valid.
        val keyByteArray = base64ChannelKey
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        if (base64NonceEncryptedMessage.isNullOrBlank()) {
            return null
        }

        val (nonce, cipher) = decodeBase64NonceCipherPair(base64NonceEncryptedMessage)

        val ptByteArray = ByteArray(cipher.size - SecretBox.MACBYTES)
        isValid(
            success = _lazySodium.cryptoSecretBoxOpenEasy(
                ptByteArray, cipher, cipher.size.toLong(), nonce, keyByteArray
            ),
            failedMessage = "decrypt() failed"
        )

        // Decodes the plaintext bytes as UTF-8, matching the encoding used by encryptMessage.
        return String(ptByteArray)
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun encryptFileName(filename: String?, base64ChannelKey: ByteArray?): String? {
        val keyByteArray = base64ChannelKey
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        val plainText = filename
            ?.toByteArray()
            ?: return null

        // Produces hex output instead of Base64, so the result contains only hex digits. For
        // example, a 5-byte name becomes 45 bytes, which is 90 hex characters.
        return cryptoSecretBoxEasyIntoHexNonceCipherString(
            plainText = plainText,
            encodeKey = keyByteArray,
            failedMessage = "encryptFileName failed"
        )
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun decryptFileName(hexNonceFilename: String?, base64ChannelKeyString: String?): String? {
        // Unlike encryptFileName, the key arrives as a String and is decoded by the String
        // overload of decodeNotEmptyBase64.
        val keyByteArray = base64ChannelKeyString
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        val hexNonceFilename = hexNonceFilename
            ?: return null

        // Hex-decodes the input with sodiumHex2Bin, then splits off the 24-byte nonce.
        val (nonce, cipher) = decodeHexNonceCipherPair(hexNonceFilename)

        val ptByteArray = ByteArray(cipher.size - SecretBox.MACBYTES)
        isValid(
            success = _lazySodium.cryptoSecretBoxOpenEasy(
                ptByteArray, cipher, cipher.size.toLong(), nonce, keyByteArray
            ),
            "decryptFileName failed"
        )

        return String(ptByteArray)
    }

    @JvmStatic
    @Throws(ChatSodiumException::class, IOException::class)
    fun encryptFile(file: File, base64ChannelKey: ByteArray?): ByteArray? {
        val keyByteArray = base64ChannelKey
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        // Reads the entire file into memory with Guava; an IOException propagates to the caller.
        val plainText = Files.toByteArray(file)

        // Returns the raw nonce-plus-ciphertext bytes with no text encoding, so the result is 40
        // bytes longer than the file.
        return cryptoSecretBoxEasyIntoNonceCipherByteArray(
            plainText = plainText,
            encodeKey = keyByteArray,
            failedMessage = "encryptFile failed"
        )
    }

    @JvmStatic
    @Throws(ChatSodiumException::class, IOException::class)
    fun decryptFile(file: File, base64ChannelKey: ByteArray?): ByteArray? {
        val encryptedFileByteArray = Files.toByteArray(file)
        return decryptFile(encryptedFileByteArray, base64ChannelKey)
    }

    @JvmStatic
    @Throws(ChatSodiumException::class)
    fun decryptFile(fileByteArray: ByteArray, base64ChannelKey: ByteArray?): ByteArray? {
        val keyByteArray = base64ChannelKey
            ?.let(::decodeNotEmptyBase64)
            ?: return null

        // Expects the raw layout produced by encryptFile: the first 24 bytes are the nonce and the
        // rest is ciphertext.
        val (nonce, cipher) = sliceNonceAndCipherPair(fileByteArray)

        val ptByteArray = ByteArray(cipher.size - SecretBox.MACBYTES)
        isValid(
            success = _lazySodium.cryptoSecretBoxOpenEasy(
                ptByteArray, cipher, cipher.size.toLong(), nonce, keyByteArray
            ),
            "decryptFile failed"
        )

        return ptByteArray
    }

    @JvmStatic
    fun parsePasscodeSpan(message: String, context: Context?): SpannableStringBuilder {
        // Matches braces around one or more printable ASCII characters. The lazy quantifier stops
        // at the first closing brace, so "{a}{b}" yields two separate codes.
        val pattern = Pattern.compile("\\{(\\p{Print}+?)\\}")
        val matcher = pattern.matcher(message)
        val spannableStringBuilder = SpannableStringBuilder(message)
        // Each processed match deletes two braces from the builder, but matcher offsets still
        // refer to the original message; removed tracks that shift.
        var removed = 0

        while (matcher.find()) {
            // Example: in "a{12}b{3}" the first match spans 1..5. After its braces are stripped,
            // the second match at 6..9 maps to 4..7 in "a12b{3}".
            val start = matcher.start() - removed
            val end = matcher.end() - removed
            val code = matcher.group(1)
            // The span is set over the whole braced text first, so it shrinks onto the code as the
            // braces around it are deleted.
            spannableStringBuilder.setSpan(PasscodeSpan(code, context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Strip the surrounding braces, keeping the span over the code
            spannableStringBuilder.replace(end - 1, end, "")
            // The opening brace is removed after the closing one so that start still points at it;
            // removing it first would shift end - 1 onto the wrong character.
            spannableStringBuilder.replace(start, start + 1, "")
            removed += 2
        }

        return spannableStringBuilder
    }

    @Throws(ChatSodiumException::class)
    private fun cryptoSecretBoxEasyIntoBase64NonceCipherString(
        plainText: ByteArray,
        encodeKey: ByteArray?,
        failedMessage: String
    ): String? {
        if (encodeKey == null) {
            return null
        }

        return cryptoSecretBoxEasyIntoNonceCipherByteArray(plainText, encodeKey, failedMessage)
            .let { nonceCipher ->
                Base64.encodeToString(nonceCipher, Base64.NO_WRAP)
            }
    }

    @Throws(ChatSodiumException::class)
    private fun cryptoSecretBoxEasyIntoHexNonceCipherString(
        plainText: ByteArray,
        encodeKey: ByteArray?,
        failedMessage: String
    ): String? {
        if (encodeKey == null) {
            return null
        }

        // Hex-encodes the nonce-plus-ciphertext bytes with toHexStr; decodeHexNonceCipherPair
        // reverses this.
        return cryptoSecretBoxEasyIntoNonceCipherByteArray(plainText, encodeKey, failedMessage)
            .let(_lazySodium::toHexStr)
    }

    @Throws(ChatSodiumException::class)
    private fun cryptoSecretBoxEasyIntoNonceCipherByteArray(
        plainText: ByteArray,
        encodeKey: ByteArray,
        failedMessage: String
    ): ByteArray {
        // The output buffer is the plaintext length plus the 16-byte MAC, as crypto_secretbox_easy
        // requires.
        val ciphertext = ByteArray(plainText.size + SecretBox.MACBYTES)
        // A fresh random 24-byte nonce is drawn on every call and stored in front of the
        // ciphertext, so decryption needs no separately stored nonce.
        val nonce = _lazySodium.randomBytesBuf(SecretBox.NONCEBYTES)

        isValid(
            success = _lazySodium.cryptoSecretBoxEasy(
                ciphertext, plainText, plainText.size.toLong(), nonce, encodeKey
            ),
            failedMessage = failedMessage
        )

        // Output layout: nonce followed by ciphertext
        return nonce + ciphertext
    }

    private fun decodeBase64NonceCipherPair(base64NonceCipher: String): Pair<ByteArray, ByteArray> {
        return Base64.decode(base64NonceCipher, Base64.NO_WRAP)
            .let(::sliceNonceAndCipherPair)
    }

    private fun decodeHexNonceCipherPair(hexNonceCipher: String): Pair<ByteArray, ByteArray> {
        return _lazySodium.sodiumHex2Bin(hexNonceCipher)
            .let(::sliceNonceAndCipherPair)
    }

    private fun sliceNonceAndCipherPair(nonceCipher: ByteArray): Pair<ByteArray, ByteArray> {
        // The first NONCEBYTES bytes become the nonce and everything after them becomes the
        // ciphertext.
        return nonceCipher.copyOfRange(0, SecretBox.NONCEBYTES) to
            nonceCipher.copyOfRange(SecretBox.NONCEBYTES, nonceCipher.size)
    }

    private fun genericHash(message: String): ByteArray {
        val messageByteArray = message.toByteArray()
        // Uses a 32-byte output, matching SecretBox.KEYBYTES, and passes no hash key (null, 0), so
        // the result depends only on the message.
        val hash = ByteArray(32)
        _lazySodium.cryptoGenericHash(hash, hash.size, messageByteArray, messageByteArray.size.toLong(), null, 0)
        return hash
    }

    /**
     * Empty input gives null so callers can chain ?: return null; non-empty input that is not
     * valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private fun decodeNotEmptyBase64(input: ByteArray): ByteArray? {
        return if (input.isEmpty()) {
            null
        } else {
            Base64.decode(input, Base64.NO_WRAP)
        }
    }

    /**
     * The String variant also maps null to null before decoding.
     */
    private fun decodeNotEmptyBase64(input: String?): ByteArray? {
        return if (input.isNullOrEmpty()) {
            null
        } else {
            Base64.decode(input, Base64.NO_WRAP)
        }
    }

    @Throws(ChatSodiumException::class)
    private fun isValid(success: Boolean, failedMessage: String): Boolean {
        if (!success) {
            throw ChatSodiumException(failedMessage)
        }

        return true
    }
}
