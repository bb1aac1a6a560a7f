// Stand-in for libsodium-jni's crypto.Random (org.libsodium.jni): the served jar runs on its own native library
// sodiumjni, which no package here provides. Only the members this app calls.
package org.libsodium.jni.crypto;

import com.goterl.lazysodium.SodiumAndroid;

public class Random {

    private static final class Native {
        static final SodiumAndroid SODIUM = new SodiumAndroid();
    }

    public Random() {
    }

    /** n bytes from libsodium's randombytes_buf (the system CSPRNG). */
    public byte[] randomBytes(int n) {
        byte[] buffer = new byte[n];
        Native.SODIUM.randombytes_buf(buffer, n);
        return buffer;
    }
}
