/*
 * Gson-serializable copy of a ConnectData: the address as entered, whether HTTPS is used and the
 * URL, which convertToConnectData turns back into a new ConnectData.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.google.gson.annotations.SerializedName;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;

import java.net.URL;

public class ConnectInfo {

    @SerializedName("address")
    private String mInputAddress;

    @SerializedName("use_https")
    private boolean mUseHTTPS;

    @SerializedName("url")
    private URL mURL;

    ConnectInfo(final ConnectData connectData) {
        this.mInputAddress = connectData.getInputAddress();
        this.mUseHTTPS = connectData.useHTTPS();
        this.mURL = connectData.getUrl();
    }

    public final ConnectData convertToConnectData() {
        return new ConnectData(mInputAddress, mUseHTTPS, mURL);
    }
}
