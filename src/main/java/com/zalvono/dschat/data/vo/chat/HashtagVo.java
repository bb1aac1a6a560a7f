/*
 * One hashtag string with the int user_id attached to it.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class HashtagVo {
    public String hashtag;
    @SerializedName("user_id")
    public int userId;
}
