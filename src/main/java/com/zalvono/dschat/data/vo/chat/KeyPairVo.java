package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Public key and encrypted private key strings, read from public_key and private_key_enc.
 */
public class KeyPairVo {
    @SerializedName("public_key")
    public String publicKey;
    @SerializedName("private_key_enc")
    public String privateKeyEnc;
}
