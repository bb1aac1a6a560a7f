// Stand-in for libsodium-jni's crypto.Util (org.libsodium.jni): the served jar runs on its own native library
// sodiumjni, which no package here provides. Only the members this app calls.
package org.libsodium.jni.crypto;

import java.util.Arrays;

public class Util {

    private Util() {
    }

    public static byte[] zeros(int n) {
        return new byte[n];
    }

    /** The arrays one after another. */
    public static byte[] merge(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] merged = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, merged, offset, array.length);
            offset += array.length;
        }
        return merged;
    }

    /** Bytes start (inclusive) to end (exclusive). */
    public static byte[] slice(byte[] buffer, int start, int end) {
        if (start < 0 || end > buffer.length || start > end) {
            throw new IllegalArgumentException("slice(" + start + ", " + end + ") of " + buffer.length + " bytes");
        }
        return Arrays.copyOfRange(buffer, start, end);
    }
}
