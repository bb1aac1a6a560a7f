// Stand-in for libsodium-jni's encoders.Hex (org.libsodium.jni): the served jar runs on its own native library
// sodiumjni, which no package here provides. Only the members this app calls.
package org.libsodium.jni.encoders;

public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public Hex() {
    }

    /** Lower-case hex, two digits per byte. */
    public String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    /** Accepts either case; throws IllegalArgumentException for odd length or a non-hex digit. */
    public byte[] decode(String data) {
        if (data.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string of odd length");
        }
        byte[] out = new byte[data.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(data.charAt(2 * i), 16);
            int lo = Character.digit(data.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex digit at " + (2 * i));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
