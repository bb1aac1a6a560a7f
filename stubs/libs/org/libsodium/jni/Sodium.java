// Stand-in for libsodium-jni's Sodium (org.libsodium.jni): the served jar runs on its own native library sodiumjni,
// which no package here provides. Only the members this app calls, each running the libsodium function of the same
// name through lazysodium-android's JNA binding.
package org.libsodium.jni;

import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.Box;
import com.goterl.lazysodium.interfaces.KeyExchange;
import com.goterl.lazysodium.interfaces.SecretBox;

public class Sodium {

    // Loaded on first use; SodiumAndroid registers "sodium" with JNA and runs sodium_init.
    private static final class Native {
        static final SodiumAndroid SODIUM = new SodiumAndroid();
    }

    static SodiumAndroid sodium() {
        return Native.SODIUM;
    }

    private Sodium() {
    }

    /**
     * This and the other size getters return lazysodium's Java constants instead of calling into
     * native code as libsodium-jni's generated methods do, so unlike the real class they never
     * touch the Native holder, load the library or run sodium_init; the sizes are libsodium's own.
     */
    public static int crypto_box_publickeybytes() {
        return Box.PUBLICKEYBYTES;
    }

    public static int crypto_box_secretkeybytes() {
        return Box.SECRETKEYBYTES;
    }

    public static int crypto_box_sealbytes() {
        return Box.SEALBYTES;
    }

    public static int crypto_box_keypair(byte[] pk, byte[] sk) {
        return sodium().crypto_box_keypair(pk, sk);
    }

    public static int crypto_box_seal(byte[] c, byte[] m, long mlen, byte[] pk) {
        return sodium().crypto_box_seal(c, m, mlen, pk);
    }

    public static int crypto_box_seal_open(byte[] m, byte[] c, long clen, byte[] pk, byte[] sk) {
        return sodium().crypto_box_seal_open(m, c, clen, pk, sk);
    }

    public static int crypto_secretbox_keybytes() {
        return SecretBox.KEYBYTES;
    }

    public static int crypto_secretbox_macbytes() {
        return SecretBox.MACBYTES;
    }

    public static int crypto_secretbox_noncebytes() {
        return SecretBox.NONCEBYTES;
    }

    public static int crypto_secretbox_easy(byte[] c, byte[] m, long mlen, byte[] n, byte[] k) {
        return sodium().crypto_secretbox_easy(c, m, mlen, n, k);
    }

    public static int crypto_secretbox_open_easy(byte[] m, byte[] c, long clen, byte[] n, byte[] k) {
        return sodium().crypto_secretbox_open_easy(m, c, clen, n, k);
    }

    public static int crypto_kx_publickeybytes() {
        return KeyExchange.PUBLICKEYBYTES;
    }

    public static int crypto_kx_secretkeybytes() {
        return KeyExchange.SECRETKEYBYTES;
    }

    public static int crypto_kx_sessionkeybytes() {
        return KeyExchange.SESSIONKEYBYTES;
    }

    public static int crypto_kx_keypair(byte[] pk, byte[] sk) {
        return sodium().crypto_kx_keypair(pk, sk);
    }

    public static int crypto_kx_client_session_keys(byte[] rx, byte[] tx, byte[] clientPk, byte[] clientSk,
                                                    byte[] serverPk) {
        return sodium().crypto_kx_client_session_keys(rx, tx, clientPk, clientSk, serverPk);
    }
}
