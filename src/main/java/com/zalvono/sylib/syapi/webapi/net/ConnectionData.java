/*
 * Gson-mapped record of a connection: its ConnectInfo under "connectInfo" and an opaque string
 * under "encrypted".
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.google.gson.annotations.SerializedName;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;

public class ConnectionData {

    @SerializedName("connectInfo")
    private ConnectInfo mConnectInfo;

    @SerializedName("encrypted")
    private String encryptedFields;

    /**
     * Only the connection info is filled here; the encrypted string stays null until
     * setEncryptedFields is called.
     */
    public ConnectionData(ConnectData connectData) {
        this.mConnectInfo = new ConnectInfo(connectData);
    }

    public ConnectInfo getConnectInfo() {
        return mConnectInfo;
    }

    public final String getEncryptedFields() {
        return encryptedFields;
    }

    public final void setEncryptedFields(String str) {
        encryptedFields = str;
    }
}
