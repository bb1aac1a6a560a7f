/*
 * User profile: preference, description, email, key pair, always-offline flag, avatar colour and
 * two time zone strings. timezoneUTC has no annotation, so its JSON key is the field name.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class ProfileVo {
    public PreferenceVo preference;
    public String description;
    public String email;
    @SerializedName("key_pair")
    public KeyPairVo keyPair;
    @SerializedName("is_always_offline")
    public boolean isAlwaysOffline;
    @SerializedName("avatar_color")
    public String avatarColor;
    public String timezone;
    public String timezoneUTC;
}
