/*
 * Reads the stat reply into a private nested object through Gson and exposes its three fields
 * through null-safe getters, so a reply without data reads as unpaired with null ids.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.annotations.SerializedName;

/**
 * SYNO.Personal.Notification.Mobile stat reply:
 * {"data":{"ds_id":"...","ds_id_account":"...","is_paired":true},"success":true}
 */
public class PersonalNotificationMobileStatVo extends BasicResponseVo {
    private DataVo data;

    private static class DataVo {
        @SerializedName("ds_id")
        private String dsId;
        @SerializedName("ds_id_account")
        private String dsIdAccount;
        @SerializedName("is_paired")
        private boolean isPaired;
    }

    public boolean isPaired() {
        // A missing data object and an explicit false both give false, so callers cannot tell them
        // apart here.
        return data != null && data.isPaired;
    }

    public String getDsId() {
        return data == null ? null : data.dsId;
    }

    public String getDsAccountId() {
        return data == null ? null : data.dsIdAccount;
    }
}
