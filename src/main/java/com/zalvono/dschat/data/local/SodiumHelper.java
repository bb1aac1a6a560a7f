/*
 * Wraps libsodium for the chat's encryption: password-protected private keys, channel keys sealed
 * to a member's public key, and messages, file names and files encrypted under a channel key.
 * Every symmetric method writes or reads one layout, a random secretbox nonce followed by
 * crypto_secretbox_easy output (MAC then ciphertext), differing only in whether it is Base64, hex
 * or raw bytes. Channel keys travel as Base64, so the message, file-name and file methods
 * Base64-decode the key first. The key negotiation methods derive a shared key from a crypto_kx
 * exchange and use it to open secret boxes. The class keeps no state, so calls need no order.
 */
package com.zalvono.dschat.data.local;

import android.util.Base64;

import com.google.common.io.Files;
import com.zalvono.dschat.data.exception.SodiumException;
import com.zalvono.dschat.data.key.KeyPair;
import com.zalvono.dschat.util.SodiumUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.libsodium.jni.Sodium;
import org.libsodium.jni.crypto.Random;
import org.libsodium.jni.crypto.Util;
import org.libsodium.jni.encoders.Hex;

public class SodiumHelper {

    private static final String TAG = SodiumHelper.class.getSimpleName();

    /* PrivateKey */

    public String encryptPrivateKey(String privateKey, String password) {
        // The string's own bytes are encrypted, so a Base64 private key is stored as its text
        // rather than its decoded key bytes.
        return encryptPrivateKey(privateKey.getBytes(), password);
    }

    public String encryptPrivateKey(byte[] privateKey, String password) {

        // A fresh random nonce per call means the same key and password give different output each
        // time.
        byte[] nonce = new Random().randomBytes(Sodium.crypto_secretbox_noncebytes());
        // crypto_secretbox_easy writes the 16-byte MAC plus the plaintext; a 44-character Base64
        // key gives 60 bytes.
        byte[] encrypted = new byte[privateKey.length + Sodium.crypto_secretbox_macbytes()];

        // SodiumHash.generic turns the password into the secretbox key; decryptPrivateKey repeats
        // the same derivation, so the two must stay in step.
        byte[] hashKey = new SodiumHash().generic(password);

        SodiumUtil.isValid(Sodium.crypto_secretbox_easy(encrypted, privateKey, privateKey.length, nonce, hashKey),
            "encrypt() failed");

        // Nonce first: 24 + 60 = 84 bytes, which Base64 turns into 112 characters.
        byte[] output = Util.merge(nonce, encrypted);

        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Reverses encryptPrivateKey by taking the first 24 bytes as nonce and opening the rest with
     * the password-derived key. If the part after the nonce is shorter than the 16-byte MAC, the
     * output size goes negative and new byte[] throws NegativeArraySizeException.
     */
    public byte[] decryptPrivateKey(String cipher, String password) {

        // Base64 decode
        byte[] decoded = Base64.decode(cipher, Base64.NO_WRAP);

        // Extract nonce from decoded bytes
        byte[] nonce = Util.slice(decoded, 0, Sodium.crypto_secretbox_noncebytes());

        // Extract original byte[] from decoded bytes
        byte[] encrypted = Util.slice(decoded, Sodium.crypto_secretbox_noncebytes(), decoded.length);

        // Declare original byte[]
        byte[] output = new byte[encrypted.length - Sodium.crypto_secretbox_macbytes()];

        byte[] hashKey = new SodiumHash().generic(password);

        SodiumUtil.isValid(Sodium.crypto_secretbox_open_easy(output, encrypted, encrypted.length, nonce, hashKey),
            "decrypt() failed");

        // The bytes returned are exactly what was encrypted, for example the ASCII text of a
        // Base64 private key.
        return output;
    }

    /* ChannelKey */

    public String genChannelKey() {
        // A channel key is 32 random bytes (the secretbox key size) returned as 44 Base64
        // characters; the message and file methods expect this Base64 text, or its bytes, as
        // channelKey.
        byte[] data = new Random().randomBytes(Sodium.crypto_secretbox_keybytes());
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String encryptChannelKey(String nodeSessionKey, String publicKey) {
        // Seals the string's own bytes, so a Base64 channel key is sealed as its text.
        return encryptChannelKey(nodeSessionKey.getBytes(), publicKey);
    }

    public String encryptChannelKey(byte[] nodeSessionKey, String publicKey) {

        // The recipient key is Base64 and must be a crypto_box public key, the kind
        // SyKeyPair.generateKeyPair produces.
        byte[] decodedPK = Base64.decode(publicKey, Base64.NO_WRAP);

        // A sealed box adds crypto_box_sealbytes, 48 bytes for an ephemeral public key plus MAC;
        // sealing 44 bytes of Base64 key text gives 92 bytes.
        byte[] output = new byte[nodeSessionKey.length + Sodium.crypto_box_sealbytes()];

        // Sealing needs only the recipient's public key, so the sender cannot reopen the result;
        // only the matching private key can.
        SodiumUtil.isValid(Sodium.crypto_box_seal(output, nodeSessionKey, nodeSessionKey.length, decodedPK), "Encrypt channel key failed");

        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Opens a box made by encryptChannelKey with the member's Base64 key pair and returns the
     * sealed bytes, which for a key sealed from its Base64 string are that string's text.
     */
    public byte[] decryptChannelKey(String nodeSessionKeyCipher, String publicKey, String privateKey) {

        // Decode nodeSessionKeyCipher base64 to byte[]
        byte[] decodedCTK = Base64.decode(nodeSessionKeyCipher, Base64.NO_WRAP);

        // An empty cipher is rejected with SodiumException up front; a non-empty one shorter than
        // 48 bytes instead makes the output size negative and new byte[] throws.
        if (decodedCTK.length == 0) {
            throw new SodiumException("Invalid channel key");
        }

        // Decode publicKey base64 to byte[]
        byte[] decodedPK = Base64.decode(publicKey, Base64.NO_WRAP);

        // Decode privateKey base64 to byte[]
        byte[] decodedSK = Base64.decode(privateKey, Base64.NO_WRAP);

        // Declare nodeSessionKey byte[] with decodedCTK length - Sodium.crypto_box_sealbytes()
        byte[] output = new byte[decodedCTK.length - Sodium.crypto_box_sealbytes()];

        // Decrypt nodeSessionKey byte[]
        SodiumUtil.isValid(Sodium.crypto_box_seal_open(output, decodedCTK, decodedCTK.length, decodedPK, decodedSK),
            "Decrypt channel key failed");

        return output;
    }

    /* Message */

    public String encryptMessage(String message, String channelKey) {
        // The key's bytes are Base64-decoded in the overload, so channelKey must be Base64 text
        // such as genChannelKey returns.
        return encryptMessage(message, channelKey.getBytes());
    }

    /**
     * Produces Base64 of nonce, MAC and ciphertext; a 5-byte message yields 24 + 16 + 5 = 45
     * bytes, or 60 Base64 characters. Android's default charset is UTF-8, matching the decoding in
     * decryptMessage.
     */
    public String encryptMessage(String message, byte[] channelKey) {

        // Store message.getBytes() in byte[]
        byte[] messageBytes = message.getBytes();

        // Declare encrypted byte[]
        byte[] encrypted = new byte[Sodium.crypto_secretbox_macbytes() + messageBytes.length];

        // Generate 24 bytes nonce
        byte[] nonce = new Random().randomBytes(Sodium.crypto_secretbox_noncebytes());

        // Base64 decode channelKey
        byte[] decodedKey = Base64.decode(channelKey, Base64.NO_WRAP);

        // Encrypt messageBytes
        SodiumUtil.isValid(Sodium.crypto_secretbox_easy(encrypted, messageBytes, messageBytes.length, nonce, decodedKey),
            "encrypt() failed");

        // Merge nonce and encrypted into byte[] output
        byte[] output = Util.merge(nonce, encrypted);

        // Return String(base64)
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    public String decryptMessage(String cipher, String channelKey) {
        // As in encryptMessage, channelKey's bytes are Base64-decoded by the overload.
        return decryptMessage(cipher, channelKey.getBytes());
    }

    /**
     * Reverses encryptMessage: the first 24 decoded bytes are the nonce and the rest is MAC plus
     * ciphertext, so 60 Base64 characters decode to 45 bytes and give back a 5-byte message.
     */
    public String decryptMessage(String cipher, byte[] channelKey) {

        // Base64 decode cipher
        byte[] decoded = Base64.decode(cipher, Base64.NO_WRAP);

        // Base64 decode channelKey
        byte[] decodedKey = Base64.decode(channelKey, Base64.NO_WRAP);

        // Extract nonce from decoded bytes
        byte[] nonce = Util.slice(decoded, 0, Sodium.crypto_secretbox_noncebytes());

        // Extract original byte[] from decoded bytes
        byte[] encrypted = Util.slice(decoded, Sodium.crypto_secretbox_noncebytes(), decoded.length);

        // Declare original byte[]
        byte[] output = new byte[encrypted.length - Sodium.crypto_secretbox_macbytes()];

        // A wrong channel key or altered cipher fails the MAC check, so crypto_secretbox_open_easy
        // returns non-zero and that code goes to SodiumUtil.isValid.
        SodiumUtil.isValid(Sodium.crypto_secretbox_open_easy(output, encrypted, encrypted.length, nonce, decodedKey),
            "decrypt() failed");

        // Return String
        return new String(output, StandardCharsets.UTF_8);
    }

    /*  File name */

    public String encryptFileName(String fileName, byte[] channelKey) {

        // Store fileName.getBytes() in byte[]
        byte[] fileNameBytes = fileName.getBytes();

        // Declare encrypted byte[]
        byte[] encrypted = new byte[Sodium.crypto_secretbox_macbytes() + fileNameBytes.length];

        // Generate 24 bytes nonce
        byte[] nonce = new Random().randomBytes(Sodium.crypto_secretbox_noncebytes());

        // Base64 decode channelKey
        byte[] decodedKey = Base64.decode(channelKey, Base64.NO_WRAP);

        // Encrypt fileNameBytes
        SodiumUtil.isValid(Sodium.crypto_secretbox_easy(encrypted, fileNameBytes, fileNameBytes.length, nonce, decodedKey),
            "encrypt() failed");

        // Merge nonce and encrypted into byte[] output
        byte[] output = Util.merge(nonce, encrypted);

        // Return nonce+encrypted as hex string
        return new Hex().encode(output);
    }

    /**
     * Reverses encryptFileName, whose output is hex of nonce, MAC and ciphertext so it holds only
     * hex digits; a 10-byte name becomes 50 bytes and 100 hex characters. Here the channel key is
     * a Base64 String, while encryptFileName takes its bytes.
     */
    public String decryptFileName(String fileName, String channelKey) {

        // Decode fileName to byte[]
        byte[] decoded = new Hex().decode(fileName);

        // Base64 decode channelKey
        byte[] decodedKey = Base64.decode(channelKey, Base64.NO_WRAP);

        // Extract nonce from decoded bytes
        byte[] nonce = Util.slice(decoded, 0, Sodium.crypto_secretbox_noncebytes());

        // Extract original byte[] from decoded bytes
        byte[] encrypted = Util.slice(decoded, Sodium.crypto_secretbox_noncebytes(), decoded.length);

        // Declare original byte[]
        byte[] output = new byte[encrypted.length - Sodium.crypto_secretbox_macbytes()];

        SodiumUtil.isValid(Sodium.crypto_secretbox_open_easy(output, encrypted, encrypted.length, nonce, decodedKey),
            "decrypt() failed");

        // Return String
        return new String(output, StandardCharsets.UTF_8);
    }

    /* File */

    public byte[] encryptFile(File original, byte[] channelKey) throws IOException {

        // Store file bytes in byte[]
        byte[] fileBytes = Files.toByteArray(original);

        // Declare encrypted byte[]
        byte[] encrypted = new byte[Sodium.crypto_secretbox_macbytes() + fileBytes.length];

        // Generate 24 bytes nonce
        byte[] nonce = new Random().randomBytes(Sodium.crypto_secretbox_noncebytes());

        // Base64 decode channelKey
        byte[] decodedKey = Base64.decode(channelKey, Base64.NO_WRAP);

        // Encrypt fileBytes
        SodiumUtil.isValid(Sodium.crypto_secretbox_easy(encrypted, fileBytes, fileBytes.length, nonce, decodedKey),
            "encrypt() failed");

        //Merge nonce and encrypted into byte[] output
        byte[] output = Util.merge(nonce, encrypted);

        // The result is raw nonce, MAC and ciphertext, not Base64, so it is 40 bytes longer than
        // the file; decryptFile reads exactly this layout.
        return output;
    }

    /**
     * Reads the whole file into memory before decrypting, as encryptFile does.
     */
    public byte[] decryptFile(File original, byte[] channelKey) throws IOException {
        return decryptFile(Files.toByteArray(original), channelKey);
    }

    /**
     * Takes the first 24 bytes as nonce and the rest as MAC plus ciphertext; if fewer than 16
     * bytes follow the nonce, the output size is negative and new byte[] throws.
     */
    public byte[] decryptFile(byte[] original, byte[] channelKey) {

        // Base64 decode channelKey
        byte[] decodedKey = Base64.decode(channelKey, Base64.NO_WRAP);

        // Extract nonce from original bytes
        byte[] nonce = Util.slice(original, 0, Sodium.crypto_secretbox_noncebytes());

        // Extract encrypted byte[] from original bytes
        byte[] encrypted = Util.slice(original, Sodium.crypto_secretbox_noncebytes(), original.length);

        // Declare decrypted byte[]
        byte[] output = new byte[encrypted.length - Sodium.crypto_secretbox_macbytes()];

        SodiumUtil.isValid(Sodium.crypto_secretbox_open_easy(output, encrypted, encrypted.length, nonce, decodedKey),
            "decrypt() failed");

        // Return decrypted byte[]
        return output;
    }

    /* Key negotiation */

    /**
     * @return KeyPair that has pk and sk in ByteArray type
     */
    public KeyPair generateKeyPair() {
        // crypto_kx keys stay as raw bytes, not Base64, because computeSasShareKey takes them that
        // way.
        byte[] pk = new byte[Sodium.crypto_kx_publickeybytes()];
        byte[] sk = new byte[Sodium.crypto_kx_secretkeybytes()];
        Sodium.crypto_kx_keypair(pk, sk);
        return new KeyPair(pk, sk);
    }

    /**
     * Runs the client side of crypto_kx against the Base64 server key and returns only the receive
     * key as Base64; the transmit key is computed because the call needs a buffer for it, then
     * dropped. pk and sk must be a pair from generateKeyPair.
     */
    public String computeSasShareKey(byte[] pk, byte[] sk, String serverPk) {
        byte[] serverPkBytes = Base64.decode(serverPk, Base64.NO_WRAP);
        byte[] rx = new byte[Sodium.crypto_kx_sessionkeybytes()];
        byte[] dummyTx = new byte[Sodium.crypto_kx_sessionkeybytes()];
        SodiumUtil.isValid(Sodium.crypto_kx_client_session_keys(rx, dummyTx, pk, sk, serverPkBytes), "computeSasShareKey() failed");
        return Base64.encodeToString(rx, Base64.NO_WRAP);
    }

    /**
     * Only the crypto_secretbox_easy algorithm is handled; any other algo, null included, returns
     * null without decrypting. The decrypted secret key comes back as Base64.
     */
    public String decryptSasSecretKey(String algo, String cipher, String nonce, String shareKey) {
        String skToReturn = null;
        if ("crypto_secretbox_easy".equals(algo)) {
            byte[] skBytes = decryptSecretBoxEasy(cipher, nonce, shareKey);
            skToReturn = Base64.encodeToString(skBytes, Base64.NO_WRAP);
        }
        return skToReturn;
    }

    /**
     * Same algo rule as decryptSasSecretKey, but the plaintext comes back as UTF-8 text.
     */
    public String decryptNotification(String algo, String cipher, String nonce, String shareKey) {
        String textToReturn = null;
        if ("crypto_secretbox_easy".equals(algo)) {
            byte[] bytes = decryptSecretBoxEasy(cipher, nonce, shareKey);
            textToReturn = new String(bytes, StandardCharsets.UTF_8);
        }
        return textToReturn;
    }

    /* Helper */

    private byte[] decryptSecretBoxEasy(String cipher, String nonce, String shareKey) {
        // Unlike the other decrypt methods, the nonce arrives separately and cipher holds only MAC
        // plus ciphertext, so nothing is sliced off; all three inputs are Base64, with shareKey in
        // the form computeSasShareKey returns.
        byte[] ssk = Base64.decode(shareKey, Base64.NO_WRAP);
        byte[] encrypted = Base64.decode(cipher, Base64.NO_WRAP);
        byte[] nonceBytes = Base64.decode(nonce, Base64.NO_WRAP);
        byte[] output = new byte[encrypted.length - Sodium.crypto_secretbox_macbytes()];
        // The failure message names decryptNotification even when decryptSasSecretKey is the
        // caller.
        SodiumUtil.isValid(Sodium.crypto_secretbox_open_easy(output, encrypted, encrypted.length, nonceBytes, ssk),
            "decryptNotification() failed");
        return output;
    }
}
