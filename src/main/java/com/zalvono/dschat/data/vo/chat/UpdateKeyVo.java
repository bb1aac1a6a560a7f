/*
 * Key update for one user: a public key string, an encrypted private key string, and a list of
 * channels.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateKeyVo {
    @SerializedName("user_id")
    public int userId;

    @SerializedName("public_key")
    public String publicKey;

    @SerializedName("private_key_enc")
    public String privateKeyEnc;

    public List<ChannelVo> channels;
}
