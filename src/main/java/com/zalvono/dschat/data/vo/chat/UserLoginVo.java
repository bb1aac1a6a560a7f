/*
 * Login result: a nested object with the user id and admin flag, beside a database uuid string, a
 * current time as a long and a first-time flag.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class UserLoginVo {

    public UserInfoVo user;

    @SerializedName("db_uuid")
    public String dbUuid;

    @SerializedName("current_time")
    public long currentTime;

    @SerializedName("first_time")
    public boolean firstTime;

    public static class UserInfoVo {
        @SerializedName("user_id")
        public int userId;

        @SerializedName("is_admin")
        public boolean isAdmin;

    }
}
