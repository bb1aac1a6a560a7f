/*
 * Envelope whose data carries cipher token, cipher key and public key strings and an int
 * server_time.
 */
package com.zalvono.dschat.data.vo;

public class EncryptVo extends BasicVo {
    public CipherDataVo data;

    static public class CipherDataVo {
        public String ciphertoken;
        public String cipherkey;
        public String public_key;
        public int server_time;
    }
}
