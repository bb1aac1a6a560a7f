package com.zalvono.dschat.data.key;

/**
 * A raw key pair as libsodium fills it: public key and secret key bytes.
 */
public class KeyPair {

    private final byte[] pk;
    private final byte[] sk;

    public KeyPair(byte[] pk, byte[] sk) {
        this.pk = pk;
        this.sk = sk;
    }

    /**
     * Returns the stored array itself, so the caller's writes change this pair.
     */
    public byte[] getPk() {
        return pk;
    }

    public byte[] getSk() {
        return sk;
    }
}
