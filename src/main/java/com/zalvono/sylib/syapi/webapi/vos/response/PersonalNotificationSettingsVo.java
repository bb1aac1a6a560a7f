/*
 * Gson fills a private nested object from the settings get reply; the getters expose its fields
 * one by one, giving null for objects and false for flags when the reply has no data object.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SYNO.Personal.Notification.Settings get reply.
 */
public class PersonalNotificationSettingsVo extends BasicResponseVo {
    private DataVo data;

    private static class DataVo {
        /**
         * The JSON key is "package", a Java keyword, so the field needs a different name.
         */
        @SerializedName("package")
        private String packageName;
        @SerializedName("email_enable")
        private boolean emailEnabled;
        @SerializedName("mobile_enable")
        private boolean mobileEnabled;
        @SerializedName("desktop_enable")
        private boolean desktopEnabled;
        @SerializedName("email_provider")
        private List<String> emailProvider;
        @SerializedName("email_recipient")
        private String emailRecipient;
    }

    public String getPackageName() {
        return data == null ? null : data.packageName;
    }

    public boolean isEmailEnabled() {
        return data != null && data.emailEnabled;
    }

    public boolean isMobileEnabled() {
        return data != null && data.mobileEnabled;
    }

    public boolean isDesktopEnabled() {
        return data != null && data.desktopEnabled;
    }

    /**
     * Returns the list Gson built rather than a copy, so changes a caller makes show in later
     * calls.
     */
    public List<String> getEmailProvider() {
        return data == null ? null : data.emailProvider;
    }

    public String getEmailRecipient() {
        return data == null ? null : data.emailRecipient;
    }
}
