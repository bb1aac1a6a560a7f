package com.zalvono.dschat.data.local;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.SecretBox;

import java.nio.charset.StandardCharsets;

/**
 * Unkeyed generic hash (BLAKE2b) sized as a secretbox key, so a password can key the private key
 * box.
 */
public class SodiumHash {

    private final LazySodiumAndroid mLazySodium;

    public SodiumHash() {
        mLazySodium = new LazySodiumAndroid(new SodiumAndroid());
    }

    /**
     * The same text always gives the same key; an empty password hashes like any other text.
     */
    public byte[] generic(String text) {
        // The fixed UTF-8 encoding makes the same password give the same key on every device.
        byte[] message = text.getBytes(StandardCharsets.UTF_8);
        byte[] hash = new byte[SecretBox.KEYBYTES];
        // A null key with length 0 makes the hash unkeyed.
        if (!mLazySodium.cryptoGenericHash(hash, hash.length, message, message.length, null, 0)) {
            // A false return means libsodium rejected the call; throwing stops the caller from
            // getting an unfilled array.
            throw new IllegalStateException("cryptoGenericHash() failed");
        }
        return hash;
    }
}
