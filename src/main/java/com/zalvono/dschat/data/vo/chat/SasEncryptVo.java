/*
 * Three strings, function, nonce and ciphertext, all with matching JSON keys.
 */
package com.zalvono.dschat.data.vo.chat;

public class SasEncryptVo {
    public String function;
    public String nonce;
    public String ciphertext;
}
