/*
 * Gson reads the pair reply into a private nested object, and the getters flatten it, returning
 * null for each field when the reply has no data object.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.annotations.SerializedName;

/**
 * SYNO.Personal.Notification.Mobile pair reply:
 * {"data":{"ds_id":"...","ds_id_account":"..."},"success":true}
 */
public class PersonalNotificationMobilePairVo extends BasicResponseVo {
    private DataVo data;

    private static class DataVo {
        @SerializedName("ds_id")
        private String dsId;
        @SerializedName("ds_id_account")
        private String dsIdAccount;
    }

    public String getDsId() {
        return data == null ? null : data.dsId;
    }

    /**
     * Reads the ds_id_account field.
     */
    public String getDsAccountId() {
        return data == null ? null : data.dsIdAccount;
    }
}
