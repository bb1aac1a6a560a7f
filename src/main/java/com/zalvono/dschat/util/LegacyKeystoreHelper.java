/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android keystore under a fixed
 * alias. The constructor loads the keystore and creates the key pair only if the alias is missing,
 * so later instances reuse the same key. encrypt takes the public key from the alias's certificate
 * and decrypt uses its private key. Both pass through cryptBlock, which splits the data into
 * RSA-sized chunks and joins the results, and the ciphertext is handled as Base64 text.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

public class LegacyKeystoreHelper {

    private static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_RSA;
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String KEYSTORE_ALIAS = "SYNOAPP";
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";

    private Context mCtx;
    private KeyStore keyStore;

    /**
     * Throws RuntimeException when the keystore cannot be loaded or a key pair cannot be
     * generated.
     */
    public LegacyKeystoreHelper(Context context) throws Exception {
        this.mCtx = context;
        initRSAKey();
    }

    public String encrypt(String text) {

        String rsaEnc = "";
        if (TextUtils.isEmpty(text)) {
            return rsaEnc;
        }

        try {
            // The text is encoded with the platform default charset, and decrypt decodes it back
            // with that same default.
            byte[] textData = text.getBytes();
            Certificate rsaCert = keyStore.getCertificate(KEYSTORE_ALIAS);
            // The modulus bit length sets the chunk size. The public key comes from the
            // certificate stored under the alias.
            byte[] encData = cryptBlock(Cipher.ENCRYPT_MODE,
                    ((RSAPublicKey) rsaCert.getPublicKey())
                            .getModulus().bitLength(),
                    rsaCert.getPublicKey(),
                    textData);

            rsaEnc = Base64.encodeToString(encData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LegacyKeystoreHelper", "KeyStore E:" + e.getMessage());
        }

        return rsaEnc;
    }

    public String decrypt(String encString) {

        // Returns "" for empty input and when Base64 decoding, key lookup or decryption throws.
        // The exception is only logged.
        String rsaDec = "";
        if (TextUtils.isEmpty(encString)) {
            return rsaDec;
        }

        try {
            byte[] rsaEncData = Base64.decode(encString, Base64.NO_WRAP);
            Certificate rsaCert = keyStore.getCertificate(KEYSTORE_ALIAS);
            PrivateKey pKey = (PrivateKey) keyStore.getKey(KEYSTORE_ALIAS, null);

            byte[] decData = cryptBlock(Cipher.DECRYPT_MODE,
                    ((RSAPublicKey) rsaCert.getPublicKey())
                            .getModulus().bitLength(),
                    pKey,
                    rsaEncData);

            rsaDec = new String(decData);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LegacyKeystoreHelper", "KeyStore D:" + e.getMessage());
        }

        return rsaDec;
    }

    /**
     * With PKCS#1 v1.5 padding one RSA block can encrypt at most modulus bytes minus 11. For a
     * 2048-bit key, encryption reads 245-byte chunks and writes 256-byte blocks, while decryption
     * reads the 256-byte blocks back one by one.
     */
    private byte[] cryptBlock(int mode, int rsaBlockSize, Key key, byte[] data) throws Exception {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final Cipher rsa = Cipher.getInstance(RSA_MODE);
        rsa.init(mode, key);

        // PKCS#1 padding takes 11 bytes of each encrypted block
        int blockSize = rsaBlockSize / 8 - ((mode == Cipher.ENCRYPT_MODE) ? 11 : 0);
        byte[] inBlock = new byte[blockSize];
        byte[] outBlock;

        int length = 0;
        while ((length = bais.read(inBlock, 0, inBlock.length)) != -1) {
            // A ByteArrayInputStream returns a short read only at the end of the data, so only the
            // last chunk is trimmed, and the trimmed array is never reused.
            if (length != inBlock.length) {
                inBlock = Arrays.copyOfRange(inBlock, 0, length);
            }

            outBlock = rsa.doFinal(inBlock);
            baos.write(outBlock, 0, outBlock.length);
        }

        bais.close();
        baos.close();

        Log.d("LegacyKeystoreHelper", "Block info : mode[" + mode + "] " + rsaBlockSize + "bits");

        return baos.toByteArray();
    }

    private void initRSAKey() throws RuntimeException {
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            // The Android keystore provider takes a null load parameter. An alias that is already
            // present means a key pair from an earlier run is reused.
            keyStore.load(null);

            if (keyStore.containsAlias(KEYSTORE_ALIAS)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LegacyKeystoreHelper", "" + e.getMessage());
            throw new RuntimeException("Provider not found : " + KEYSTORE_PROVIDER);
        }

        internal_genRSAKeyAfter23();
    }

    private void internal_genRSAKeyAfter23() throws RuntimeException {
        try {
            KeyPairGenerator key = KeyPairGenerator.getInstance(KEY_ALGORITHM, KEYSTORE_PROVIDER);
            // The key is generated for both purposes with ECB and PKCS#1 encryption padding, which
            // matches the RSA_MODE transformation used by cryptBlock.
            KeyGenParameterSpec spec =
                    new KeyGenParameterSpec.Builder(
                            KEYSTORE_ALIAS,
                            KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .build();
            key.initialize(spec);
            key.generateKeyPair();
            Log.d("LegacyKeystoreHelper", "init23+");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

}
