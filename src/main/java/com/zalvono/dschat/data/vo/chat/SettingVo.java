/*
 * Server settings filled by Gson from snake_case JSON keys. Each @SerializedName ties a key to a
 * field whose Java name can differ, so search by the JSON key when tracing a setting.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingVo {
    @SerializedName("allow_encryption")
    public boolean allowEncryption;
    @SerializedName("allow_edit_message")
    public boolean allowEditMessage;
    /**
     * Whole minutes as an int; the key says within_min while the field says InMinute.
     */
    @SerializedName("allow_edit_message_time_within_min")
    public int allowEditMessageTimeInMinute;
    @SerializedName("allow_ds_upload")
    public boolean allowDsUpload;
    @SerializedName("notify_type")
    public String defaultNotificationType;

    @SerializedName("readonly_profile")
    public List<String> readonlyProfile;
    @SerializedName("force_ad_fullname")
    public boolean forceAdFullName;

    @SerializedName("allow_read_status")
    public boolean allowReadStatus;
    @SerializedName("file_size_limit")
    public int fileSizeLimit;

    @SerializedName("allow_guest")
    public boolean allowGuest;

}
