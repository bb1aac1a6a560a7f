/*
 * Envelope whose data holds a public key and an encrypted payload, read from the public_key and
 * encrypted_data JSON keys into camel-case fields.
 */
package com.zalvono.dschat.data.vo;

import com.google.gson.annotations.SerializedName;

public class SasKeyExchangeVo extends BasicVo {
    public SasKeyExchangeData data;

    public static class SasKeyExchangeData {
        @SerializedName("public_key")
        public String publicKey;
        @SerializedName("encrypted_data")
        public String encryptedData;
    }
}
