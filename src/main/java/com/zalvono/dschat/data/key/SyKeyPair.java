/*
 * Holds a user's Base64 public key, Base64 private key and an optional encrypted private key
 * string, and can create a fresh libsodium crypto_box key pair. The static no* checks let callers
 * test a possibly null pair for a missing key in one call, since TextUtils.isEmpty treats both
 * null and empty strings as missing.
 */
package com.zalvono.dschat.data.key;

import android.text.TextUtils;
import android.util.Base64;

import org.libsodium.jni.Sodium;
import org.libsodium.jni.crypto.Util;

/**
 * Contains user's public key and private key (could be encrypted).
 */
public class SyKeyPair {

    private String publicKey = "";
    private String privateKey = "";
    /**
     * Unlike the other two fields this starts as null, so noPrivateKeyEnc reports it missing until
     * the setter assigns a non-empty value.
     */
    private String privateKeyEnc;

    private SyKeyPair() {}

    /**
     * Fills zeroed buffers of crypto_box's public and secret key sizes (32 bytes each in
     * libsodium) in place, then stores both as unwrapped Base64 of 44 characters each.
     */
    public static SyKeyPair generateKeyPair() {
        byte[] pk = Util.zeros(Sodium.crypto_box_publickeybytes());
        byte[] sk = Util.zeros(Sodium.crypto_box_secretkeybytes());

        Sodium.crypto_box_keypair(pk, sk);

        return new SyKeyPair(
            Base64.encodeToString(pk, Base64.NO_WRAP),
            Base64.encodeToString(sk, Base64.NO_WRAP)
        );
    }

    public SyKeyPair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String publicKey() {
        return publicKey;
    }

    public void publicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String privateKey() {
        return privateKey;
    }

    public void privateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String privateKeyEnc() {
        return privateKeyEnc;
    }

    public void privateKeyEnc(String privateKeyEnc) {
        this.privateKeyEnc = privateKeyEnc;
    }

    public static boolean noPublicKey(SyKeyPair syKeyPair) {
        return syKeyPair == null || TextUtils.isEmpty(syKeyPair.publicKey());
    }

    public static boolean noPrivateKey(SyKeyPair syKeyPair) {
        return syKeyPair == null || TextUtils.isEmpty(syKeyPair.privateKey());
    }

    public static boolean noPrivateKeyEnc(SyKeyPair syKeyPair) {
        return syKeyPair == null || TextUtils.isEmpty(syKeyPair.privateKeyEnc());
    }
}
