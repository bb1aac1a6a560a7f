/*
 * Holds one package's notification settings (mobile, desktop and email switches, email providers
 * and recipient), built either from a response vo or by copying another instance. Only the mobile
 * switch can change after construction.
 */
package com.zalvono.sylib.syapi.webapi.data;

import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationSettingsVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalNotificationSettings {
    private String mPackageName;
    private boolean mMobileEnabled;
    private boolean mDesktopEnabled;
    private boolean mEmailEnabled;
    private List<String> email_provider;
    private String email_recipient;

    public PersonalNotificationSettings(PersonalNotificationSettingsVo settingsVo) {
        this.mPackageName = settingsVo.getPackageName();
        this.mEmailEnabled = settingsVo.isEmailEnabled();
        this.mMobileEnabled = settingsVo.isMobileEnabled();
        this.mDesktopEnabled = settingsVo.isDesktopEnabled();
        // A null provider list becomes an immutable empty list, so getEmailProvider never returns
        // null for objects built by these constructors.
        if(settingsVo.getEmailProvider() != null) {
            this.email_provider = new ArrayList<String>(settingsVo.getEmailProvider());
        } else {
            this.email_provider = Collections.emptyList();
        }
        this.email_recipient = settingsVo.getEmailRecipient();
    }

    public PersonalNotificationSettings(PersonalNotificationSettings settingsVo) {
        this.mPackageName = settingsVo.getPackageName();
        this.mEmailEnabled = settingsVo.isEmailEnabled();
        this.mMobileEnabled = settingsVo.isMobileEnabled();
        this.mDesktopEnabled = settingsVo.isDesktopEnabled();
        // Always builds a new ArrayList, so the copy's provider list is independent of the
        // source's and mutable even when the source held the immutable empty list.
        this.email_provider = new ArrayList<String>(settingsVo.getEmailProvider());
        this.email_recipient = settingsVo.getEmailRecipient();
    }

    public void setMobileEnabled(boolean enable_mobile) {
        this.mMobileEnabled = enable_mobile;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isMobileEnabled() {
        return mMobileEnabled;
    }

    public boolean isDesktopEnabled() {
        return mDesktopEnabled;
    }

    public boolean isEmailEnabled() {
        return mEmailEnabled;
    }

    /**
     * Returns the internal list itself, so a caller's changes show in this object; adding to the
     * empty list set for a null provider throws UnsupportedOperationException.
     */
    public List<String> getEmailProvider() {
        return email_provider;
    }

    public String getEmailRecipient() {
        return email_recipient;
    }
}
