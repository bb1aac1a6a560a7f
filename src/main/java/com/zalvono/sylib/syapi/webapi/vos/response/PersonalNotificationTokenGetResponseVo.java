/*
 * Holds the token get reply as parsed by Gson; each getter returns null when the reply has no data
 * object, so a reply without data yields nulls rather than a NullPointerException.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.annotations.SerializedName;

/**
 * SYNO.Personal.Notification.Token get reply:
 * {"data":{"token":"...","oauth_id":"...","site":"https://sns.example/"},"success":true}
 */
public class PersonalNotificationTokenGetResponseVo extends BasicResponseVo {
    private DataVo data;

    private static class DataVo {
        @SerializedName("token")
        private String token;
        @SerializedName("oauth_id")
        private String oAuthId;
        @SerializedName("site")
        private String site;
    }

    public String getToken() {
        return data == null ? null : data.token;
    }

    public String getOAuthId() {
        return data == null ? null : data.oAuthId;
    }

    public String getSite() {
        return data == null ? null : data.site;
    }
}
