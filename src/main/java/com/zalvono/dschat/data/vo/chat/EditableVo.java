/*
 * Holds a single long post_id; ListEditableVo wraps it as data.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class EditableVo {
    @SerializedName("post_id")
    public long postId;
}
