/*
 * Gson-mapped user record: type, bot type and human type strings, nested chatbot, slash-command
 * and profile objects, status, avatar version, disabled and deleted flags, and an app id.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class UserVo {
    public String type;
    @SerializedName("user_id")
    public int userId;

    @SerializedName("create_at")
    public long createAt;

    @SerializedName("delete_at")
    public long deleteAt;

    @SerializedName("update_at")
    public long updateAt;

    @SerializedName("has_url")
    public boolean hasUrl;

    @SerializedName("bot_type")
    public String botType;

    @SerializedName("human_type")
    public String humanType;

    @SerializedName("chatbot_props")
    public ChatBotVo chatBotProps;

    @SerializedName("slash_props")
    public SlashPropVo slashProps;

    public String nickname;

    public String status;

    @SerializedName("user_props")
    public ProfileVo userProps;

    @SerializedName("avatar_version")
    public long avatarVersion;

    @SerializedName("is_disabled")
    public boolean isDisabled;

    @SerializedName("deleted")
    public boolean isDeleted;

    public String username;

    @SerializedName("app_id")
    public int appId;

}
