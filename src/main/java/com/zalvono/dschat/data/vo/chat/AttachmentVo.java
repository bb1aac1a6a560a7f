/*
 * Attachment with text, a list of actions and its callback_id string.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttachmentVo {
    public String text;
    public List<ActionVo> actions;
    @SerializedName("callback_id")
    public String callbackId;
}
