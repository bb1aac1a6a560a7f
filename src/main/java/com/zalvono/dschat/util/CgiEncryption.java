package com.zalvono.dschat.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Encrypts web API parameters (the login account and password) with the RSA public key that
 * SYNO.API.Encryption getinfo hands out.
 *
 * The parameters, plus the cipher token stamped with the server time, are form-url-encoded
 * ("k=v&k=v&token=time"), RSA encrypted (PKCS#1 v1.5, in modulus-size blocks like KeystoreHelper)
 * and base64 encoded. The result is sent as the single parameter named by the cipher key.
 */
public class CgiEncryption {

    private static final String TAG = CgiEncryption.class.getSimpleName();
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * At least 128 hex digits, which is a modulus of 512 bits or more. Shorter hex text is read as
     * base64 instead.
     */
    private static final Pattern HEX_MODULUS = Pattern.compile("[0-9a-fA-F]{128,}");

    private PublicKey mPublicKey;
    private String mCipherText;
    private String mCipherToken;
    private int mTimeBias;

    /**
     * Accepts a base64 X.509 SubjectPublicKeyInfo or a base64 PKCS#1 RSAPublicKey, with or without
     * PEM armour, or a bare hex modulus (exponent 65537). A key that cannot be read leaves the
     * encryption off.
     */
    public void setPublicKeyFromB64PKCS(String b64Key) {
        // The key is cleared first, so an empty or unreadable key turns encryption off instead of
        // keeping the previous key.
        mPublicKey = null;
        if (TextUtils.isEmpty(b64Key)) {
            return;
        }
        // PEM header and footer lines and all whitespace are removed before parsing.
        String body = b64Key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            if (HEX_MODULUS.matcher(body).matches()) {
                // A bare modulus in hex (no DER), with the usual public exponent.
                mPublicKey = KeyFactory.getInstance("RSA").generatePublic(
                        new RSAPublicKeySpec(new BigInteger(body, 16), BigInteger.valueOf(65537)));
                return;
            }
            byte[] der = Base64.decode(body, Base64.DEFAULT);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // X.509 is tried first. If that spec is rejected, the same bytes are read as a PKCS#1
            // RSAPublicKey.
            try {
                mPublicKey = factory.generatePublic(new X509EncodedKeySpec(der));
            } catch (Exception notX509) {
                BigInteger[] pkcs1 = parsePkcs1(der);
                mPublicKey = factory.generatePublic(new RSAPublicKeySpec(pkcs1[0], pkcs1[1]));
            }
        } catch (Exception e) {
            Log.e(TAG, "setPublicKeyFromB64PKCS() failed: ", e);
            mPublicKey = null;
        }
    }

    /** Name of the parameter that carries the cipher text. */
    public void setCipherText(String cipherText) {
        mCipherText = cipherText;
    }

    /** Name of the field, inside the encrypted text, that carries the server time. */
    public void setCipherToken(String cipherToken) {
        mCipherToken = cipherToken;
    }

    /** Server time minus device time, in seconds. */
    public void setTimeBias(int timeBias) {
        mTimeBias = timeBias;
    }

    /**
     * Returns a new mutable map: { cipherText: base64 cipher } when a key and a cipher name are
     * known, otherwise a plain copy of params.
     */
    public Map<String, String> encryptFromParamList(Map<String, String> params) {
        // A new HashMap each time, so callers may add to it and params is never changed.
        Map<String, String> result = new HashMap<>();
        if (mPublicKey == null || TextUtils.isEmpty(mCipherText)) {
            result.putAll(params);
            return result;
        }
        try {
            // Insertion order is kept, so the token comes after the parameters unless params
            // already has that key.
            Map<String, String> plain = new LinkedHashMap<>(params);
            if (!TextUtils.isEmpty(mCipherToken)) {
                // The time is in seconds, shifted into server time, e.g. device 1000 with bias 30
                // gives a token of 1030.
                long serverTime = System.currentTimeMillis() / 1000 + mTimeBias;
                plain.put(mCipherToken, Long.toString(serverTime));
            }
            byte[] cipher = rsaEncrypt(toQueryString(plain).getBytes(StandardCharsets.UTF_8));
            result.put(mCipherText, Base64.encodeToString(cipher, Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e(TAG, "encryptFromParamList() failed: ", e);
            // On any failure the plain parameters are returned, the same as when no key is set.
            result.clear();
            result.putAll(params);
        }
        return result;
    }

    private byte[] rsaEncrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
        // PKCS#1 v1.5 padding takes 11 bytes per block. A 2048-bit key (256 bytes) carries 245
        // plain bytes per block, so a 600-byte query makes 3 blocks and 768 cipher bytes.
        int keyBytes = (((RSAPublicKey) mPublicKey).getModulus().bitLength() + 7) / 8;
        int blockSize = keyBytes - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block is encrypted on its own and the cipher blocks are joined. Empty data gives
        // empty output.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static String toQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
              .append('=')
              .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER } */
    private static BigInteger[] parsePkcs1(byte[] der) {
        // pos is a one-element array so the helpers can advance one shared read position.
        int[] pos = {0};
        expectTag(der, pos, 0x30);
        readLength(der, pos);
        BigInteger modulus = readInteger(der, pos);
        BigInteger exponent = readInteger(der, pos);
        return new BigInteger[]{modulus, exponent};
    }

    private static BigInteger readInteger(byte[] der, int[] pos) {
        expectTag(der, pos, 0x02);
        int len = readLength(der, pos);
        byte[] value = new byte[len];
        System.arraycopy(der, pos[0], value, 0, len);
        pos[0] += len;
        // Signum 1 reads the bytes as unsigned, so the leading zero DER adds when the top bit is
        // set does not change the value.
        return new BigInteger(1, value);
    }

    private static void expectTag(byte[] der, int[] pos, int tag) {
        if ((der[pos[0]++] & 0xff) != tag) {
            throw new IllegalArgumentException("not a PKCS#1 RSA public key");
        }
    }

    /**
     * DER length: a byte below 0x80 is the length itself. Otherwise its low 7 bits count the
     * big-endian length bytes that follow, e.g. 0x82 0x01 0x0A → 266.
     */
    private static int readLength(byte[] der, int[] pos) {
        int len = der[pos[0]++] & 0xff;
        if ((len & 0x80) == 0) {
            return len;
        }
        int count = len & 0x7f;
        len = 0;
        for (int i = 0; i < count; i++) {
            len = (len << 8) | (der[pos[0]++] & 0xff);
        }
        return len;
    }
}
