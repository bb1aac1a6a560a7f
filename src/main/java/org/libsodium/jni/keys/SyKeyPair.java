/*
 * Holds a key pair as Base64 strings plus an optional encrypted form of the private key. The
 * no-argument constructor generates a fresh crypto_box pair through libsodium into two 32-byte
 * buffers and encodes both without line wraps. The two-argument constructor stores the given
 * strings as they are. The static no* helpers treat a null pair and an empty string alike as
 * missing.
 */
package org.libsodium.jni.keys;

import android.text.TextUtils;
import android.util.Base64;

import org.libsodium.jni.Sodium;
import org.libsodium.jni.crypto.Util;

public class SyKeyPair {
    private String publicKey;
    private String privateKey;
    private String privateKeyEnc;

    public SyKeyPair() {
        byte[] pk = Util.zeros(32);
        byte[] sk = Util.zeros(32);
        Sodium.crypto_box_keypair(pk, sk);
        publicKey = Base64.encodeToString(pk, Base64.NO_WRAP);
        privateKey = Base64.encodeToString(sk, Base64.NO_WRAP);
    }

    /**
     * privateKeyEnc stays null with either constructor until its setter is called.
     */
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

    public String privateKeyEnc() {
        return privateKeyEnc;
    }

    public void privateKeyEnc(String privateKeyEnc) {
        this.privateKeyEnc = privateKeyEnc;
    }

    public static boolean noPublicKey(SyKeyPair keyPair) {
        return keyPair == null || TextUtils.isEmpty(keyPair.publicKey());
    }

    public static boolean noPrivateKey(SyKeyPair keyPair) {
        return keyPair == null || TextUtils.isEmpty(keyPair.privateKey());
    }

    public static boolean noPrivateKeyEnc(SyKeyPair keyPair) {
        return keyPair == null || TextUtils.isEmpty(keyPair.privateKeyEnc());
    }
}
