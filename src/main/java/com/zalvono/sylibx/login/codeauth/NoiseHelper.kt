/*
 * Runs the initiator side of a Noise handshake, carrying every message and key as URL-safe Base64
 * without padding or wrapping. One of the init overloads must run first: it builds an IK or KK
 * HandshakeState, sets the keys and starts it. write then produces the outgoing message, and read
 * consumes the reply and keeps an 8-character prefix of the encoded handshake hash.
 * getHandshakeHash splits the finished handshake once, caches the cipher pair, and returns a fresh
 * token on each call. The methods share hs, cipherStatePair, handshakeHashPrefix and shadowNonce,
 * and most of them are @Synchronized.
 */
package com.zalvono.sylibx.login.codeauth

import android.util.Base64

import com.southernstorm.noise.protocol.CipherStatePair
import com.southernstorm.noise.protocol.HandshakeState

class NoiseHelper {

    /**
     * Set by either init. Any other method called before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hs: HandshakeState
    /**
     * Filled on the first getHandshakeHash call and never cleared, so split runs at most once per
     * helper.
     */
    private var cipherStatePair: CipherStatePair? = null
    /**
     * Empty until read runs, so a token built before that has no prefix.
     */
    private var handshakeHashPrefix: String = ""
    /**
     * Counts getHandshakeHash calls. Each token carries the counter's decimal text in Base64.
     */
    private var shadowNonce = 0

    // Starts an IK handshake with a freshly generated local key pair
    @Synchronized
    fun init(rs: String): NoiseHelper {
        val localRemotePublicKey = Base64.decode(rs, BASE_64_FLAG)
        hs = HandshakeState(NOISE_IK_PROTOCOL, HandshakeState.INITIATOR)
        hs.remotePublicKey.setPublicKey(localRemotePublicKey, 0)
        // The generated pair can be read back later with getPublicKeyString and
        // getPrivateKeyString.
        hs.localKeyPair.generateKeyPair()
        hs.start()
        return this
    }

    /**
     * Reuses stored keys. KK is used when both static keys are already known, and IK when
     * isExchangingKey is true.
     */
    @Synchronized
    fun init(noise: NoiseData, isExchangingKey: Boolean = false): NoiseHelper {
        val remotePublicKey = Base64.decode(noise.rs, BASE_64_FLAG)
        val localPublicKey = Base64.decode(noise.pk, BASE_64_FLAG)
        val localPrivateKey = Base64.decode(noise.sk, BASE_64_FLAG)
        hs = HandshakeState(
            if (isExchangingKey) NOISE_IK_PROTOCOL else NOISE_KK_PROTOCOL,
            HandshakeState.INITIATOR
        )
        hs.remotePublicKey.setPublicKey(remotePublicKey, 0)
        hs.localKeyPair.setPublicKey(localPublicKey, 0)
        hs.localKeyPair.setPrivateKey(localPrivateKey, 0)
        hs.start()
        return this
    }

    @Synchronized
    fun write(): String {
        val send = ByteArray(BUFFER_LENGTH)
        // Sends an empty payload. sendLen limits the encoding to the bytes actually written, so
        // the rest of the 4096-byte buffer is dropped.
        val sendLen: Int = hs.writeMessage(send, 0, null, 0, 0)
        return Base64.encodeToString(send, 0, sendLen, BASE_64_FLAG)
    }

    @Synchronized
    fun read(message: String): String {
        val receive = ByteArray(BUFFER_LENGTH)
        val localReceive = Base64.decode(message, BASE_64_FLAG)
        // Any payload in the reply lands in receive and is discarded; only the updated hash is
        // used.
        hs.readMessage(localReceive, 0, localReceive.size, receive, 0)
        val h = Base64.encodeToString(hs.handshakeHash, BASE_64_FLAG)
        // The inclusive range 0..7 takes 8 characters.
        handshakeHashPrefix = h.slice(0 .. 7)
        return h
    }

    fun getPublicKeyString(): String {
        return Base64.encodeToString(hs.localKeyPair.let { kp -> ByteArray(kp.publicKeyLength).also { kp.getPublicKey(it, 0) } }, BASE_64_FLAG)
    }

    fun getPrivateKeyString(): String {
        return Base64.encodeToString(hs.localKeyPair.let { kp -> ByteArray(kp.privateKeyLength).also { kp.getPrivateKey(it, 0) } }, BASE_64_FLAG)
    }

    @Synchronized
    fun getHandshakeHash(): String {
        val ciphertext = ByteArray(BUFFER_LENGTH)
        val ad = byteArrayOf()
        val plaintext = byteArrayOf()
        val cipher = cipherStatePair ?: hs.split().also { cipherStatePair = it }
        // An empty plaintext with empty associated data yields only the authentication tag. The
        // tag differs on every call because the sender nonce advances.
        val len: Int = cipher.sender.encryptWithAd(ad, plaintext, 0, ciphertext, 0, 0)
        val nonce = shadowNonce.toString().toByteArray()
        shadowNonce += 1
        // The format is prefix + tag + "." + counter. On the first call the counter "0" encodes as
        // "MA", giving prefix + tag + ".MA".
        return "$handshakeHashPrefix${Base64.encodeToString(ciphertext, 0, len, BASE_64_FLAG)}.${Base64.encodeToString(nonce, 0, nonce.size, BASE_64_FLAG)}"
    }

    companion object {
        private const val NOISE_KK_PROTOCOL = "Noise_KK_25519_ChaChaPoly_BLAKE2b"
        private const val NOISE_IK_PROTOCOL = "Noise_IK_25519_ChaChaPoly_BLAKE2b"
        private const val BUFFER_LENGTH = 4096
        private const val BASE_64_FLAG = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
    }
}
