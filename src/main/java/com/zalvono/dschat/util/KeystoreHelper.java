/*
 * Encrypts and decrypts strings with an RSA key pair kept under one fixed alias in the Android
 * Keystore, and returns ciphertext as Base64 text. The constructor runs initRSAKey, which opens
 * the keystore into the shared keyStore field and creates the key pair only when the alias is
 * missing, picking the generator spec by API level. encrypt and decrypt both depend on that field
 * being set first. Both pass their bytes to cryptBlock, which splits the input into chunks sized
 * from the key's modulus and runs each chunk as its own RSA operation. Failures inside encrypt or
 * decrypt are logged and become an empty string, while setup failures throw.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * @brief This helper is responsible for encrypt / decrypt string with RSA.
 *
 * Based on Android Keystore
 *
 * 1. Generate key pair
 * 2. Use PublicKey to RSA Encrypt
 * 3. Use PrivateKey to RSA Decrypt
 */
public class KeystoreHelper {

    private static final String TAG                 = "KeystoreHelper";
    private static final String KEYSTORE_PROVIDER   = "AndroidKeyStore";
    private static final String KEYSTORE_ALIAS      = "SYNOAPP";

    private static final String KEY_ALGORITHM       = KeyProperties.KEY_ALGORITHM_RSA;
    /**
     * PKCS1 padding costs 11 bytes per encrypted block, which cryptBlock subtracts when sizing
     * plaintext chunks.
     */
    private static final String RSA_MODE            = KEY_ALGORITHM + "/ECB/PKCS1Padding";

    /**
     * Used only by the pre-23 generator spec builder.
     */
    private Context mCtx;

    /**
     * Constructor
     * @param   ctx Android Context instance
     */
    public
    KeystoreHelper(Context ctx) throws Exception {
        mCtx = ctx;
        // Must complete before encrypt or decrypt, since both read the keyStore field it sets.
        initRSAKey();
    }

    /*
     * API Function
     */

    /**
     * Encrypt source string and return the base64-encoded string
     *
     * @param   source  source string
     * @return  base64-encoded string
     */
    public String
    encrypt(String source) {
        // Null or empty input returns an empty string without touching the keystore, so an empty
        // result can mean either empty input or a failure.
        if (TextUtils.isEmpty(source)) return "";

        String base64Ret = "";
        try {
            // Uses the platform default charset, and decrypt rebuilds the string with that same
            // default.
            byte[] srcByte = source.getBytes();
            PublicKey pubKey = keyStore.getCertificate(KEYSTORE_ALIAS).getPublicKey();

            // Modulus size in bits, for example 2048, from which cryptBlock derives chunk lengths.
            int blockSize = ((RSAPublicKey) pubKey).getModulus().bitLength();

            byte[] enByte = cryptBlock(Cipher.ENCRYPT_MODE, blockSize, pubKey, srcByte);
            // NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
            base64Ret = Base64.encodeToString(enByte, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "KeyStore E:" + e.getMessage());
            // IGNORE ANY EXCEPTION
            return "";
        }

        return base64Ret;
    }

    /**
     * Decrypt base64-encoded string and return the source string
     *
     * @param   b64Src  base64-encoded string
     * @return  source string
     */
    public String
    decrypt(String b64Src) {
        if (TextUtils.isEmpty(b64Src)) return "";

        try {
            byte[] decodeBytes  = Base64.decode(b64Src, Base64.NO_WRAP);
            PublicKey pubKey    = keyStore.getCertificate(KEYSTORE_ALIAS).getPublicKey();
            // The private key is read with a null password and is needed only here, while the
            // block size still comes from the public certificate, as in encrypt.
            PrivateKey prKey    = (PrivateKey) keyStore.getKey(KEYSTORE_ALIAS, null);

            int blockSize = ((RSAPublicKey) pubKey).getModulus().bitLength();

            byte[] deBytes = cryptBlock(Cipher.DECRYPT_MODE, blockSize, prKey, decodeBytes);

            return new String(deBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "KeyStore D:" + e.getMessage());
            return "";
        }
    }

    /**
     * Crypt bytes with buffer size
     */
    private byte[]
    cryptBlock(int mode, int bits, Key key, byte[] bytes) throws Exception {
        ByteArrayOutputStream opt = new ByteArrayOutputStream();
        ByteArrayInputStream  ipt = new ByteArrayInputStream(bytes);

        Cipher cipher = Cipher.getInstance(RSA_MODE);
        cipher.init(mode, key);

        // Encryption reads bits/8 minus 11 bytes per chunk to leave room for padding, while
        // decryption reads whole ciphertext blocks of bits/8 bytes. With a 2048-bit modulus,
        // encrypting 500 bytes reads chunks of 245, 245 and 10, and each becomes a 256-byte block,
        // giving 768 bytes. Decrypting those 768 bytes reads three 256-byte blocks.
        int byteLength = (bits / 8) - ((mode == Cipher.ENCRYPT_MODE) ? 11 : 0 );
        byte[] buff = new byte[byteLength];

        for (int readLen = -1; (readLen = ipt.read(buff, 0, buff.length)) != -1; ) {
            // A ByteArrayInputStream returns a short read only at its end, so this trim happens at
            // most on the last chunk and hands the cipher only the bytes actually read.
            if (readLen != buff.length)
                buff = Arrays.copyOfRange(buff, 0, readLen);

            // doFinal resets the cipher to its initialized state, so the same instance can process
            // every chunk.
            byte[] deBytes = cipher.doFinal(buff);
            opt.write(deBytes, 0, deBytes.length);
        }

        ipt.close();
        opt.close();

        Log.d(TAG, "Block info : mode[" + mode + "] " + bits + "bits");

        return opt.toByteArray();
    }

    /**
     * KeyStore instance
     */
    private KeyStore keyStore;

    /**
     * Init KeyStore and RSA Key
     *
     * @throws RuntimeException if cannot get KeyStore instance
     */
    private void
    initRSAKey() throws Exception {
        boolean containsAlias = false;

        // Obtain or generate KeyPair and save into instance
        try {
            // Obtain instance
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            // The Android Keystore must be loaded before it can be queried; the null argument
            // means no stream is read.
            keyStore.load(null);

            // Check if key already existed.
            containsAlias = keyStore.containsAlias(KEYSTORE_ALIAS);
        } catch ( Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
            // Any failure in this block, not only a missing provider, is reported with this
            // message, and the original exception is only logged.
            throw new RuntimeException("Provider not found : " + KEYSTORE_PROVIDER);
        }

        // An existing pair under the alias is reused, so text encrypted by an earlier instance can
        // still be decrypted.
        if (containsAlias) return;

        // If not, generate one.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            internal_genRSAKey23();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            internal_genRSAKey18();
        else
            throw new RuntimeException("API Level too low, min : " + Build.VERSION_CODES.JELLY_BEAN_MR2
                    + " , current : " + Build.VERSION.SDK_INT);
    }

    /**
     * API Level 23 and above
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void
    internal_genRSAKey23() throws Exception {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER);

            // The key is limited to encrypt and decrypt with ECB and PKCS1 padding, matching
            // RSA_MODE.
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
                    KEYSTORE_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings("PKCS1Padding")
                    .build();

            keyPairGenerator.initialize(keyGenParameterSpec);
            // Generating stores the pair in the keystore under the alias; the returned pair itself
            // is not kept.
            keyPairGenerator.generateKeyPair();

            Log.d(TAG, "init23+");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * API Level 18 and above
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void
    internal_genRSAKey18() throws Exception {
        try {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate made for the pair is valid from now for 100 years.
            end.add(Calendar.YEAR, 100);

            // This older spec needs a subject, a serial number and a validity window for that
            // certificate.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mCtx)
                    .setAlias(KEYSTORE_ALIAS)
                    .setSubject(new X500Principal("CN=" + KEYSTORE_ALIAS))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER);

            keyPairGenerator.initialize(spec);
            keyPairGenerator.generateKeyPair();

            Log.d(TAG, "init18+");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }
}
