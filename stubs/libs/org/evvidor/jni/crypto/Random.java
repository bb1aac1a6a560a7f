// Stand-in for libsodium-jni's crypto.Random, renamed org.evvidor.jni (not served from Maven Central): only the
// members this app calls.
package org.evvidor.jni.crypto;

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
