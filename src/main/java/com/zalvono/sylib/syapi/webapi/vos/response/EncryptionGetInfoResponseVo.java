/*
 * Maps the data object of the encryption info reply onto Java fields through Gson; callers read
 * the cipher fields from getData after checking the inherited success flag.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.annotations.SerializedName;

/**
 * SYNO.API.Encryption getinfo reply:
 * {"data":{"cipherkey":"__cIpHeRtExT","ciphertoken":"__cIpHeRtOkEn","public_key":"...","server_time":1700000000},"success":true}
 */
public class EncryptionGetInfoResponseVo extends BasicResponseVo {
    private CipherDataVo data;

    /**
     * Returns null when the reply has no data object; unlike the other reply types here, no
     * null-safe getters wrap it.
     */
    public CipherDataVo getData() {
        return data;
    }

    public static class CipherDataVo {
        @SerializedName("cipherkey")
        private String cipherKey;
        @SerializedName("ciphertoken")
        private String cipherToken;
        @SerializedName("public_key")
        private String publicKey;
        @SerializedName("server_time")
        private int serverTime;

        public String getCipherKey() {
            return cipherKey;
        }

        public String getCipherToken() {
            return cipherToken;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public int getServerTime() {
            return serverTime;
        }
    }
}
