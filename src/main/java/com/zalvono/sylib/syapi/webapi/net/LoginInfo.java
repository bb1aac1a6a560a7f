/*
 * Mutable holder of an account name, password, device token and a NoiseData, written to and read
 * from JSON by Gson under the keys in its annotations.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.google.gson.annotations.SerializedName;
import com.zalvono.sylibx.login.codeauth.NoiseData;

public class LoginInfo {

    /**
     * The serialized names are the stored JSON keys: renaming a field is harmless, but changing an
     * annotation value stops older stored JSON from filling that field.
     */
    @SerializedName("account")
    private String account;
    @SerializedName("password")
    private String password;
    @SerializedName("deviceToken")
    private String deviceToken;

    @SerializedName("noiseData")
    private NoiseData noiseData;

    public final void setAccount(final String account) {
        this.account = account;
    }

    public final void setPassword(final String password) {
        this.password = password;
    }

    public void setDeviceToken(final String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setNoiseData(final NoiseData noiseData) {
        this.noiseData = noiseData;
    }

    public final String getAccount() {
        return account;
    }

    public final String getPassword() {
        return password;
    }

    public final String getDeviceToken() {
        return deviceToken;
    }

    public NoiseData getNoiseData() {
        return noiseData;
    }
}
